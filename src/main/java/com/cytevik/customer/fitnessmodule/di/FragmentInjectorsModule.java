package com.cytevik.customer.fitnessmodule.di;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import dagger.Module;

/**
 * The fragments that inject themselves with AndroidSupportInjection.inject(this). They are bound by
 * class name (as @AndroidInjectionKey does). The ones listed here have no @Inject members, so their
 * injector does nothing; the fragments with members to set (the fitness home, centre picker, workshop
 * schedule, membership selection and both copies of booked classes) have typed injectors in
 * DaggerAppComponent.
 */
@Module
public abstract class FragmentInjectorsModule {

    static final List<String> FRAGMENTS_WITHOUT_MEMBERS = Collections.unmodifiableList(Arrays.<String>asList());
}
