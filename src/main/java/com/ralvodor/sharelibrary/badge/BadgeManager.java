/*
 * Updates the launcher badge count through a Badger chosen once per process from
 * Build.MANUFACTURER. create wraps a context in a new instance, and updateCount hands the count to
 * the shared badger. The Huawei, vivo and OPPO badgers forward to their helper classes; Xiaomi and
 * every other maker get badgers whose applyCount has an empty body.
 */
package com.ralvodor.sharelibrary.badge;

import android.content.Context;
import android.os.Build;

class BadgeManager {

    private Context context;
    private static Badger badger;

    static {
        // Runs when the class is first loaded. Names are compared ignoring case, so "HUAWEI" and
        // "huawei" both match.
        String manu = Build.MANUFACTURER;
        if (manu.equalsIgnoreCase(Manufacturers.HUAWEI)) {
            badger = new HuaweiBadger();
        } else if (manu.equalsIgnoreCase(Manufacturers.XIAOMI)) {
            badger = new XiaomiBadger();
        } else if (manu.equalsIgnoreCase(Manufacturers.VIVO)) {
            badger = new VivoBadger();
        } else if (manu.equalsIgnoreCase(Manufacturers.OPPO)) {
            badger = new OppoBadger();
        }else {
            badger = new DefaultBadger();
        }
    }

    private BadgeManager(Context context) {
        this.context = context;
    }

    public static BadgeManager create(Context context) {
        return new BadgeManager(context);
    }

    public void updateCount(final int count) {
        badger.applyCount(context, count);
    }

    static class HuaweiBadger implements Badger {
        @Override
        public void applyCount(Context context, int count) {
            HuaweiBadgeHelper.applyCount(context, count);
        }
    }

    static class VivoBadger implements Badger {
        @Override
        public void applyCount(Context context, int count) {
            VivoBadgeHelper.applyCount(context, count);
        }
    }

    static class XiaomiBadger implements Badger {
        @Override
        public void applyCount(Context context, int count) {

        }
    }

    static class OppoBadger implements Badger {
        @Override
        public void applyCount(Context context, int count) {
            OppoBadgeHelper.applyCount(context,count);
        }
    }

    static class DefaultBadger implements Badger {
        @Override
        public void applyCount(Context context, int count) {

        }
    }

    /**
     * Implemented by the nested badgers; updateCount calls it with the context given to create.
     */
    interface Badger {
        void applyCount(Context context, int count);
    }
}
