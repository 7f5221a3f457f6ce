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

    /**
     * The other fixed addresses (socket.io, TCP, app version page); the start and the tests point
     * them at this machine together with HOST_URL.
     */
    public static String SOCKET_URL = "http://203.0.113.10:9001";
    public static String TCP_HOST = "127.0.0.1";
    public static int TCP_PORT = 8018;
    public static String APP_VER_URL = "http://sj.qq.com/myapp/detail.htm?apkName=com.easepal.magicpaster";

}
