/*
 * Callback for a tapped promotion, passing that promotion's data item.
 */
package com.galvelor.controller.interfaces.listeners;

import com.galvelor.controller.infobean.Promotions;

public interface SelectedPromotion {

    void OnItemClicked(Promotions.PromotionsInfo promotionsData);
}
