// Stand-in for React Native (com.facebook.react), not the real library: no JS engine or renderer;
// only the members the app calls.
package com.facebook.react;

import android.app.Application;

import com.ixlalor.membership.rn.NativePackage;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Stands in for the class a React Native build generates from the JS project's native
 * dependencies (that project is not in this tree): the packages handed to the host, here the
 * app's own.
 */
public class PackageList {
    public PackageList(Application application) {
    }

    public ArrayList<ReactPackage> getPackages() {
        return new ArrayList<>(Arrays.asList(new NativePackage()));
    }
}
