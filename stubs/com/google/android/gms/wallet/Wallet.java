// Stand-in for Google Play services' com.google.android.gms.wallet.Wallet (its WalletOptions:
// environment, theme and the Google Wallet flag, defaulting to the test environment and the light
// theme); billing is not rebuilt.
package com.google.android.gms.wallet;

public final class Wallet {

    private Wallet() {
    }

    public static final class WalletOptions {

        /** The test environment, used until production access is granted. */
        private static final int ENVIRONMENT_TEST = 3;

        private static final int THEME_LIGHT = 1;

        public final int environment;

        public final int theme;

        private final boolean useGoogleWallet;

        /** Options with every default. */
        public WalletOptions(byte unused) {
            this(new Builder());
        }

        private WalletOptions(Builder builder) {
            environment = builder.environment;
            theme = builder.theme;
            useGoogleWallet = builder.useGoogleWallet;
        }

        /** Whether the options ask for Google Wallet instead of Google Pay. */
        public static boolean a(WalletOptions options) {
            return options.useGoogleWallet;
        }

        public static final class Builder {
            private int environment = ENVIRONMENT_TEST;
            private int theme = THEME_LIGHT;
            private boolean useGoogleWallet;

            public Builder setEnvironment(int environment) {
                this.environment = environment;
                return this;
            }

            public Builder setTheme(int theme) {
                this.theme = theme;
                return this;
            }

            public Builder useGoogleWallet() {
                useGoogleWallet = true;
                return this;
            }

            public WalletOptions build() {
                return new WalletOptions(this);
            }
        }
    }
}
