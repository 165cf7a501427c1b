/*
 * A callback that receives a created channel order.
 */
package com.obbedex.services.external.hex;

public interface OrderListener {
    void onOrderCreated(OrderResEntity orderResEntity);
}
