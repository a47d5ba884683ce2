/*
 * An eagerly created singleton whose public fields hold the current mother's data. Callers read
 * and assign the fields directly, without synchronization, and each field stays null until
 * something sets it.
 */
package com.taltavel.app.model;

import com.taltavel.ck.http.api.RSMotherUI;
import com.taltavel.model.MotherInfo;
import com.taltavel.model.MotherResponse;
import com.taltavel.model.UserInfo;

/**
 * The logged-in mother as the server last gave her: the whole answer, her info, the user, and her
 * postpartum info.
 */
public class LoginManager {

    private static final LoginManager instance = new LoginManager();

    public MotherResponse motherInfo;
    public MotherInfo mMotherInfo;
    public UserInfo mLoginUser;
    public RSMotherUI mRSMotherUI;

    public static LoginManager getInstance() {
        return instance;
    }
}
