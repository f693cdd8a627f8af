package com.zenmerel.tdBusiness;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
