/*
 * Authenticator subclass that stores one user name and password and returns them for every
 * authentication request.
 */
package com.ralsavik.cmlibrary;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * Answers HTTP authentication challenges with one fixed user name and password.
 */
public class PasswordAuthenticator extends Authenticator {

    private String username;
    private String password;

    public PasswordAuthenticator(String username, String password) {
        this.username = username;
        this.password = password;
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        // A fresh char array is built on each challenge; a null password throws
        // NullPointerException here.
        return new PasswordAuthentication(username, password.toCharArray());
    }
}
