package com.obbedex.services.external.hex;

public class CouponList {

    /**
     * A coupon with the amount it takes off, in cents.
     */
    public static class Coupon extends CouponData.Coupon {
        private final int deductPrice;

        public Coupon(String couponId, int deductPrice) {
            super(couponId);
            this.deductPrice = deductPrice;
        }

        public int getDeductPrice() {
            return deductPrice;
        }
    }
}
