/*
 * Contract for registering an account from user details and a verification code.
 */
package com.android.turingcatlogic;

/**
 *  注册接口
 */
public interface IRegister {

    public void  reg(String username,String password,String phone,String mail,
                     String realName,String authCode);
}
