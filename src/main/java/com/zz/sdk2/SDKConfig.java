/*
 * Holds four login-screen settings. Each can come from a resource id or from a direct value and is
 * resolved against a Context when read. Values are stored per ConfigType in a map and created
 * lazily on the first get or set, so every getter works even when nothing was set, returning null
 * in that case. Setting a resource id clears any direct value and setting a value clears the
 * resource id, so the last setter called wins.
 */
package com.zz.sdk2;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.HashMap;

public class SDKConfig {
    /**
     * The constructor number is the kind of value, not a resource: 1 for a drawable, 0 for text.
     */
    public enum ConfigType {
        LOGIN_BACKGROUND(1),
        LOGIN_HOME_PAGE(0),
        LOGIN_HOT_LINE(0),
        LOGIN_SERVER_EMAIL(0);

        private int resId;

        private ConfigType(int type) {
            this.resId = type;
        }

        private int getResId() {
            return this.resId;
        }
    }

    private static class ConfigValue {
        int resId;
        final int type;
        Object value;

        private ConfigValue(int type2) {
            this.type = type2;
        }

        /**
         * A nonzero resource id takes precedence and is loaded on each call as a string or a
         * drawable, by kind. Otherwise the stored value is returned, which is null when neither
         * was set.
         */
        public Object resolve(Context context) {
            Object result = null;
            if (this.resId != 0) {
                switch (this.type) {
                    case 0:
                        result = context.getString(this.resId);
                        break;
                    case 1:
                        result = context.getResources().getDrawable(this.resId);
                        break;
                }
            } else {
                result = this.value;
            }
            return result;
        }

        public void setResourceId2(int resId2) {
            this.resId = resId2;
            this.value = null;
        }

        /**
         * Text kinds store String.valueOf of the argument, so any object is accepted. For the
         * drawable kind, a non-Drawable returns false and keeps the earlier value, although the
         * resource id is already cleared. Null clears the value and succeeds.
         */
        public boolean setValue2(Object value2) {
            boolean success = true;
            this.resId = 0;
            if (value2 == null) {
                this.value = null;
            } else {
                switch (this.type) {
                    case 0:
                        this.value = String.valueOf(value2);
                        break;
                    case 1:
                        if (!(value2 instanceof Drawable)) {
                            success = false;
                            break;
                        } else {
                            this.value = value2;
                            break;
                        }
                    default:
                        success = false;
                        break;
                }
            }
            return success;
        }

        public CharSequence asText(Context context) {
            Object value2 = resolve(context);
            // Returns null rather than throwing when the resolved value is of the other kind.
            return value2 instanceof CharSequence ? (CharSequence) value2 : null;
        }

        public Drawable asDrawable(Context context) {
            Object value2 = resolve(context);
            return value2 instanceof Drawable ? (Drawable) value2 : null;
        }
    }

    HashMap configValues = new HashMap();

    protected SDKConfig() {
    }

    /**
     * Keys are ConfigType constants; the first access for a type creates and stores an empty entry
     * of that type's kind.
     */
    private ConfigValue getOrCreateValue(ConfigType type) {
        ConfigValue value = (ConfigValue) this.configValues.get(type);
        if (value != null) {
            return value;
        }
        ConfigValue value2 = new ConfigValue(type.getResId());
        this.configValues.put(type, value2);
        return value2;
    }

    private CharSequence getText(Context context, ConfigType type) {
        return getOrCreateValue(type).asText(context);
    }

    private Drawable getDrawable2(Context context, ConfigType type) {
        return getOrCreateValue(type).asDrawable(context);
    }

    /**
     * Turns auto backup on with a null account.
     */
    public void setAutoBackupAccount() {
        setAutoBackupAccount(null);
    }

    public void setAutoBackupAccount(String account) {
        com.zz.sdk2.social.AccountStore.setAutoBackup(true, account);
    }

    public CharSequence getHomePage(Context context) {
        return getText(context, ConfigType.LOGIN_HOME_PAGE);
    }

    public void setHomePage(int resId) {
        setResourceId(ConfigType.LOGIN_HOME_PAGE, resId);
    }

    public void setHomePage(CharSequence value) {
        setValue(ConfigType.LOGIN_HOME_PAGE, value);
    }

    public CharSequence getHotLine(Context context) {
        return getText(context, ConfigType.LOGIN_HOT_LINE);
    }

    public void setHotLine(int resId) {
        setResourceId(ConfigType.LOGIN_HOT_LINE, resId);
    }

    public void setHotLine(CharSequence hotLine) {
        setValue(ConfigType.LOGIN_HOT_LINE, hotLine);
    }

    public Drawable getLoginBackground(Context context) {
        return getDrawable2(context, ConfigType.LOGIN_BACKGROUND);
    }

    public void setLoginBackground(int resId) {
        setResourceId(ConfigType.LOGIN_BACKGROUND, resId);
    }

    public void setLoginBackground(Drawable drawable) {
        setValue(ConfigType.LOGIN_BACKGROUND, drawable);
    }

    public CharSequence getServerEmail(Context context) {
        return getText(context, ConfigType.LOGIN_SERVER_EMAIL);
    }

    public void setResourceId(ConfigType type, int resId) {
        getOrCreateValue(type).setResourceId2(resId);
    }

    public void setServerEmail(int resId) {
        setResourceId(ConfigType.LOGIN_SERVER_EMAIL, resId);
    }

    public void setServerEmail(CharSequence serverEmail) {
        setValue(ConfigType.LOGIN_SERVER_EMAIL, serverEmail);
    }

    /**
     * Returns false when the value does not fit the type's kind. For example,
     * setValue(LOGIN_BACKGROUND, "text") fails, while setValue(LOGIN_HOT_LINE, 123) stores "123".
     */
    public boolean setValue(ConfigType type, Object value) {
        return getOrCreateValue(type).setValue2(value);
    }
}
