/*
 * Property keys read by PaymentUtils.readConfigFile, where sandbox mode picks the test_ variants,
 * plus two payment method codes.
 */
package com.alremex.vtcpayment;

public class PaymentConstant {
   static public final String ACCOUNT_TEST_KEY = "test_account";
   static public final String ACCOUNT_KEY = "account";
   static public final String APP_ID_TEST_KEY = "test_appid";
   static public final String APP_ID_KEY = "appid";
   static public final String SANDBOX_KEY = "sandbox";
   static public final String SECRET_TEST_KEY = "test_secretkey";
   static public final String SECRET_KEY = "secretkey";

   static public final int BANK_TRANSFER = 1;
   static public final int CREDIT_CARD = 2;
}
