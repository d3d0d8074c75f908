/*
 * Holds a recurring payment schedule: cycle, interval, amount, currency, start and end, all as
 * strings except the integer interval.
 */
package nortetor.app.model.entity;

public final class SubscriptionDetails {
       public String billingCycle,paymentStartDate,paymentEndDate,billingAmount,billingCurrency;
       public int billingInterval;
        /**
         * Argument order differs from field order: the interval follows the cycle, and the amount
         * and currency come before the two dates.
         */
        public SubscriptionDetails(String billingCycle, int billingInterval, String billingAmount, String billingCurrency, String paymentStartDate, String paymentEndDate) {
            this.billingCycle = billingCycle;
            this.billingInterval = billingInterval;
            this.billingAmount = billingAmount;
            this.billingCurrency = billingCurrency;
            this.paymentStartDate = paymentStartDate;
            this.paymentEndDate = paymentEndDate;
        }
}
