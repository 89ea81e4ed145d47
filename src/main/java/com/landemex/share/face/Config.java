/*
 * Holds the real name and ID number that WaitActivity posts for face verification.
 */
package com.landemex.share.face;

/**
 * 人脸核验用的用户信息：开始核验前由调用方写入身份证号和真实姓名。
 */
public class Config {
    public static String USER_CID = "";
    public static String USER_NAME = "";
}
