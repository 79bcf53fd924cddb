package com.lorrerix.DoctorYS;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
