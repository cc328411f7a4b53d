/*
 * Builds a UserLoginInfo from the credentials, hands it to the logic layer, and always reports
 * LOGIN_SUCCESS without checking the login's outcome.
 */
package com.android.turingcatlogic;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.Domain.UserLoginInfo;

public class BaseLogin implements ILogin {
    @Override
    public int login(String user, String password) {
        UserLoginInfo userLoginInfo = new UserLoginInfo();
        userLoginInfo.setUserName(user);
        userLoginInfo.setPassword(password);
        CmdInterface.instance().userLogin(userLoginInfo);
        return LOGIN_SUCCESS;
    }
}
