package com.dradavia.leravanapp.constant;

public class Constant {

    public static String ERP_SIGN_KEY = "YOUR_ERP_SIGN_KEY";
    public static String ERP_HOST_URL = "http://erp.example/";

    public static String TEST_SIGN_KEY = "YOUR_TEST_SIGN_KEY";
    public static String TEST_HOST_URL = "http://test.example/";

    /**
     * Active pair. Point both at the TEST_ values together so key and host stay matched.
     */
    public static String SIGN_KEY = ERP_SIGN_KEY;
    public static String HOST_URL = ERP_HOST_URL;

}
