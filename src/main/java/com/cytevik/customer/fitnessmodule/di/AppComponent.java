package com.cytevik.customer.fitnessmodule.di;

import android.app.Application;

import com.cytevik.customer.utils.CmaApplication;

import javax.inject.Singleton;

import dagger.BindsInstance;
import dagger.Component;
import dagger.android.support.AndroidSupportInjectionModule;

/**
 * The application's Dagger component: it injects the application's dispatching injectors, which
 * the fitness fragments reach through AndroidSupportInjection.inject(this).
 */
@Singleton
@Component(modules = {AndroidSupportInjectionModule.class, FragmentInjectorsModule.class})
public interface AppComponent {

    @Component.Builder
    interface Builder {
        @BindsInstance
        Builder application(Application application);

        AppComponent build();
    }

    void inject(CmaApplication application);
}
