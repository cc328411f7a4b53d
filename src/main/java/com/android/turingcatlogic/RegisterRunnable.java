/*
 * Holds registration details captured at construction and, when run, hands all six to a
 * BaseRegister's reg call in the order received; nothing is returned or reported from run.
 */
package com.android.turingcatlogic;

public class RegisterRunnable implements Runnable {

    private IRegister iRegister= new BaseRegister();
    private String username;
    private String password;
    private String phone;
    private String mail;
    private String realName;
    private String address;

    public RegisterRunnable(String username,String password,String phone,String mail,
                            String realName,String address){
        this.username=username;
        this.password=password;
        this.phone=phone;
        this.mail=mail;
        this.realName=realName;
        this.address=address;
    }

    @Override
    public void run() {
        iRegister.reg(username,password,phone,mail,realName,address);
    }
}
