/*
 * Exposes two static native encoding methods backed by the encodeData library, which the
 * constructor loads.
 */
package com.android.show.util;

public class encodeData {

    public static native String encodeData_jni(String data);
    public static native String encodeTime_jni();

    /**
     * Construct an instance before calling either static method, otherwise neither can link.
     */
    public encodeData(){
        try
        {
            System.loadLibrary("encodeData");
        }
        catch (UnsatisfiedLinkError e)
        {
            throw e;
        }
    }
}
