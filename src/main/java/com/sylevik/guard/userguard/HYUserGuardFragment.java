package com.sylevik.guard.userguard;

import com.app.activity.BaseFragment;

public class HYUserGuardFragment extends BaseFragment {

    public String guardType;
    public int userId;

    public void setGuardType(String guardType) {
        this.guardType = guardType;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
