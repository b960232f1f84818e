/*
 * Lazily creates one AccountService per SingletonProvider through double-checked locking, applying
 * any preset bootstrap and account.
 */
package com.app.core;

import android.accounts.Account;
import android.content.Context;

/**
 * 获取单例 {@link AccountService}
 *
 */
public class SingletonProvider {

    public Account account;
    public ServiceBootstrap bootstrap;
    public volatile AccountService instance;

    /**
     * 获取单例
     *
     * @param appLogInstance {@link AppLogInstance}
     * @param context        {@link Context}
     * @param args           {@link ServiceConfig}
     * @return {@link AccountService}
     */
    public AccountService getInstance(AppLogInstance appLogInstance, Context context, ServiceConfig args) {
        if (instance == null) {
            // The lock is the class object, so creation is serialised across all SingletonProvider
            // objects.
            synchronized (SingletonProvider.class) {
                if (instance == null) {
                    // Checked only during creation; afterwards a null context is ignored.
                    if (context == null) {
                        throw new IllegalArgumentException("context == null");
                    }
                    if (bootstrap == null) {
                        bootstrap = new ServiceBootstrap(appLogInstance, context);
                    }

                    if (instance == null) {
                        instance = new AccountService(appLogInstance, context, args, bootstrap);
                        // Applied only at creation, so later changes to account do not reach an
                        // existing instance.
                        if (account != null) {
                            instance.setAccount(account);
                        }
                    }
                }
            }
        }

        return instance;
    }
}
