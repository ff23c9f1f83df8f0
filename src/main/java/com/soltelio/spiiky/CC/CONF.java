package com.soltelio.spiiky.CC;

/**
 * Configuration file.
 */
public class CONF  {

	/**
	 * Instruction to use a coupon.
     */
    public static String INSTRUCTIONS_COUPON_URL = "https://www.app.example/about/utilizzo-coupon?webview=1";
	/**
	 * This value begins with a space, unlike the Italian URL above.
	 */
	public static String INSTRUCTIONS_COUPON_URL_EN = " https://mt.app.example/about/coupon-use?webview=1";

    /**
     * Instruction to use the app.
     */
    public static String INSTRUCTIONS_URL = "https://www.app.example/about/come-funziona?webview=1";
	/**
	 * This value also begins with a space.
	 */
	public static String INSTRUCTIONS_URL_EN = " https://mt.app.example/about/how-works?webview=1";

    /**
     * Name of file that contain the tune of the "unlock action".
     */
    public static String FILE_UNLOCK = "unlock.wav";

}
