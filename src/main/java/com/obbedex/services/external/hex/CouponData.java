/*
 * Defines a serializable coupon known only by its id; CouponList.Coupon extends it with a
 * deduction amount.
 */
package com.obbedex.services.external.hex;

import java.io.Serializable;

public class CouponData {

    public static class Coupon implements Serializable {
        private final String couponId;

        public Coupon(String couponId) {
            this.couponId = couponId;
        }

        public String getCouponId() {
            return couponId;
        }
    }
}
