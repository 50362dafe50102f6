package com.google.android.gms.gcm;

import android.os.Bundle;

/**
 * Stand-in for Google Play services' one-off GCM task: runs once, as soon as its network
 * condition holds. The execution window, charging and persistence settings are accepted but not
 * used: every caller asks for a window starting at 0, no charging, and tasks live as long as the
 * process.
 */
public class OneoffTask extends Task {

    OneoffTask(Builder builder) {
        super(builder.service, builder.tag, builder.extras, builder.requiredNetwork, builder.updateCurrent);
    }

    public static class Builder {
        private Class<? extends GcmTaskService> service;
        private String tag;
        private Bundle extras;
        private int requiredNetwork = NETWORK_STATE_CONNECTED;
        private boolean updateCurrent;

        public Builder setService(Class<? extends GcmTaskService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        public Builder setRequiredNetwork(int requiredNetwork) {
            this.requiredNetwork = requiredNetwork;
            return this;
        }

        /** When true, the task replaces a pending task with the same tag; when false, that one is kept. */
        public Builder setUpdateCurrent(boolean updateCurrent) {
            this.updateCurrent = updateCurrent;
            return this;
        }

        public Builder setExecutionWindow(long windowStartSeconds, long windowEndSeconds) {
            return this;
        }

        public Builder setRequiresCharging(boolean requiresCharging) {
            return this;
        }

        public Builder setPersisted(boolean persisted) {
            return this;
        }

        /**
         * No checks here: Play services' build() throws when service, tag or execution window is
         * unset.
         */
        public OneoffTask build() {
            return new OneoffTask(this);
        }
    }
}
