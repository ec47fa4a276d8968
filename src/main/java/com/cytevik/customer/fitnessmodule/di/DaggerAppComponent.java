/*
 * Builds the dispatching injector that the application uses to fill in its fitness fragments. A
 * caller goes builder(), application(app), build(), then inject(CmaApplication), which stores a
 * DispatchingAndroidInjector in the application's androidInjector field. That injector is made
 * from two maps. One is keyed by class and points six fragment classes at their own factories. The
 * other is keyed by class name and points every name in
 * FragmentInjectorsModule.FRAGMENTS_WITHOUT_MEMBERS at a factory that does nothing. Each factory's
 * injector sets the fragment's members from the AppSession singleton and newly built view models.
 */
package com.cytevik.customer.fitnessmodule.di;

import android.app.Application;

import com.cytevik.customer.fitnessmodule.repository.ApiRepository;
import com.cytevik.customer.fitnessmodule.ui.booked.BookedClassViewModel;
import com.cytevik.customer.fitnessmodule.ui.booked.BookedClassesFragment;
import com.cytevik.customer.fitnessmodule.ui.centersselection.CenterSelectionFragment;
import com.cytevik.customer.fitnessmodule.ui.centersselection.CenterSelectionViewModel;
import com.cytevik.customer.fitnessmodule.ui.fitnesshome.FitnessHomeFragment;
import com.cytevik.customer.fitnessmodule.ui.scheduleclass.membership.MembershipSelectionFragment;
import com.cytevik.customer.fitnessmodule.ui.scheduleclass.membership.MembershipViewModel;
import com.cytevik.customer.fitnessmodule.ui.workshop.ScheduleClassSearchViewModel;
import com.cytevik.customer.fitnessmodule.ui.workshop.ScheduleWorkshopFragment;
import com.cytevik.customer.network.ApiClient;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.CmaApplication;

import java.util.Map;

import javax.inject.Provider;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;

/**
 * What the Dagger compiler generates for {@link AppComponent} (written out by hand, as the build
 * runs no annotation processing).
 */
public final class DaggerAppComponent implements AppComponent {

    /**
     * Shared by every class-name key in the string-keyed map; the six fields below each back one
     * class-keyed entry.
     */
    private Provider<AndroidInjector.Factory<?>> noMembersInjectorFactoryProvider;
    private Provider<AndroidInjector.Factory<?>> fitnessHomeFragmentInjectorFactoryProvider;
    private Provider<AndroidInjector.Factory<?>> centerSelectionFragmentInjectorFactoryProvider;
    private Provider<AndroidInjector.Factory<?>> scheduleWorkshopFragmentInjectorFactoryProvider;
    private Provider<AndroidInjector.Factory<?>> membershipSelectionFragmentInjectorFactoryProvider;
    private Provider<AndroidInjector.Factory<?>> bookedClassesFragmentInjectorFactoryProvider;
    private Provider<AndroidInjector.Factory<?>> olderBookedClassesFragmentInjectorFactoryProvider;

    /**
     * Private, so an instance comes only from Builder.build(), which has already checked that an
     * application was supplied.
     */
    private DaggerAppComponent(Application applicationParam) {
        initialize(applicationParam);
    }

    public static AppComponent.Builder builder() {
        return new Builder();
    }

    /**
     * Each provider returns a new factory on every get() call, so no factory or injector is cached
     * between injections.
     */
    private void initialize(final Application applicationParam) {
        this.noMembersInjectorFactoryProvider = new Provider<AndroidInjector.Factory<?>>() {
            @Override
            public AndroidInjector.Factory<?> get() {
                return new NoMembersInjectorFactory();
            }
        };
        this.fitnessHomeFragmentInjectorFactoryProvider = new Provider<AndroidInjector.Factory<?>>() {
            @Override
            public AndroidInjector.Factory<?> get() {
                return new FitnessHomeFragmentSubcomponentFactory();
            }
        };
        this.centerSelectionFragmentInjectorFactoryProvider = new Provider<AndroidInjector.Factory<?>>() {
            @Override
            public AndroidInjector.Factory<?> get() {
                return new CenterSelectionFragmentSubcomponentFactory();
            }
        };
        this.scheduleWorkshopFragmentInjectorFactoryProvider = new Provider<AndroidInjector.Factory<?>>() {
            @Override
            public AndroidInjector.Factory<?> get() {
                return new ScheduleWorkshopFragmentSubcomponentFactory();
            }
        };
        this.membershipSelectionFragmentInjectorFactoryProvider = new Provider<AndroidInjector.Factory<?>>() {
            @Override
            public AndroidInjector.Factory<?> get() {
                return new MembershipSelectionFragmentSubcomponentFactory();
            }
        };
        this.bookedClassesFragmentInjectorFactoryProvider = new Provider<AndroidInjector.Factory<?>>() {
            @Override
            public AndroidInjector.Factory<?> get() {
                return new BookedClassesFragmentSubcomponentFactory();
            }
        };
        this.olderBookedClassesFragmentInjectorFactoryProvider = new Provider<AndroidInjector.Factory<?>>() {
            @Override
            public AndroidInjector.Factory<?> get() {
                return new OlderBookedClassesFragmentSubcomponentFactory();
            }
        };
    }

    /**
     * Gives each call its own ApiRepository around ApiClient.getApiService(), so every view model
     * built below gets a separate repository instance.
     */
    private ApiRepository getApiRepository() {
        return new ApiRepository(ApiClient.getApiService());
    }

    /**
     * The expected size 6 matches the six put calls; adding a fragment needs its provider field,
     * its initialize block and a bumped count here. The two BookedClassesFragment classes live in
     * different packages, so they are distinct keys.
     */
    private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf() {
        return MapBuilder.<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(6)
                .put(FitnessHomeFragment.class, fitnessHomeFragmentInjectorFactoryProvider)
                .put(CenterSelectionFragment.class, centerSelectionFragmentInjectorFactoryProvider)
                .put(ScheduleWorkshopFragment.class, scheduleWorkshopFragmentInjectorFactoryProvider)
                .put(MembershipSelectionFragment.class, membershipSelectionFragmentInjectorFactoryProvider)
                .put(BookedClassesFragment.class, bookedClassesFragmentInjectorFactoryProvider)
                .put(com.cytevik.customer.fitnessmodule.ui.bookedclasses.BookedClassesFragment.class, olderBookedClassesFragmentInjectorFactoryProvider)
                .build();
    }

    /**
     * The map is sized from the same list it iterates, so a fragment listed in
     * FRAGMENTS_WITHOUT_MEMBERS needs no change here to get the no-op injector.
     */
    private Map<String, Provider<AndroidInjector.Factory<?>>> getMapOfStringAndProviderOfAndroidInjectorFactoryOf() {
        MapBuilder<String, Provider<AndroidInjector.Factory<?>>> builder =
                MapBuilder.newMapBuilder(FragmentInjectorsModule.FRAGMENTS_WITHOUT_MEMBERS.size());
        // Every name points at the same provider, so all of these fragments share the same
        // do-nothing behaviour.
        for (String fragmentClassName : FragmentInjectorsModule.FRAGMENTS_WITHOUT_MEMBERS) {
            builder.put(fragmentClassName, noMembersInjectorFactoryProvider);
        }
        return builder.build();
    }

    /**
     * Rebuilds both maps on each call. It runs once per inject(CmaApplication), and the
     * application then holds that single injector.
     */
    private <T> DispatchingAndroidInjector<T> getDispatchingAndroidInjector() {
        return DispatchingAndroidInjector_Factory.<T>newInstance(
                getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(),
                getMapOfStringAndProviderOfAndroidInjectorFactoryOf());
    }

    @Override
    public void inject(CmaApplication application) {
        injectCmaApplication(application);
    }

    /**
     * The application's only injected member is the dispatching injector. Fragments reach it later
     * through AndroidSupportInjection.inject(this).
     */
    private CmaApplication injectCmaApplication(CmaApplication instance) {
        instance.androidInjector = getDispatchingAndroidInjector();
        return instance;
    }

    private static final class Builder implements AppComponent.Builder {
        private Application application;

        @Override
        public Builder application(Application application) {
            // Fails at once with a NullPointerException on a null application, not later in
            // build().
            this.application = Preconditions.checkNotNull(application);
            return this;
        }

        @Override
        public AppComponent build() {
            // Throws IllegalStateException if application(...) was never called before build().
            Preconditions.checkBuilderRequirement(application, Application.class);
            return new DaggerAppComponent(application);
        }
    }

    /**
     * Injector of a fragment that has no @Inject members: injecting it does nothing.
     */
    private static final class NoMembersInjectorFactory implements AndroidInjector.Factory<Object> {
        @Override
        public AndroidInjector<Object> create(Object instance) {
            // The null check is the only work done here; the returned injector ignores the object
            // it is given.
            Preconditions.checkNotNull(instance);
            return new AndroidInjector<Object>() {
                @Override
                public void inject(Object arg0) {
                }
            };
        }
    }

    /**
     * Static because it uses nothing from the component, unlike the factories that call
     * getApiRepository().
     */
    private static final class FitnessHomeFragmentSubcomponentFactory implements AndroidInjector.Factory<FitnessHomeFragment> {
        @Override
        public AndroidInjector<FitnessHomeFragment> create(FitnessHomeFragment arg0) {
            Preconditions.checkNotNull(arg0);
            return new AndroidInjector<FitnessHomeFragment>() {
                @Override
                public void inject(FitnessHomeFragment instance) {
                    // Only the session singleton is set; this fragment receives no view model from
                    // the component.
                    instance.setAppGlobals(AppSession.getInstance());
                }
            };
        }
    }

    private static final class CenterSelectionFragmentSubcomponentFactory implements AndroidInjector.Factory<CenterSelectionFragment> {
        @Override
        public AndroidInjector<CenterSelectionFragment> create(CenterSelectionFragment arg0) {
            Preconditions.checkNotNull(arg0);
            return new AndroidInjector<CenterSelectionFragment>() {
                @Override
                public void inject(CenterSelectionFragment instance) {
                    // The view model is constructed here with no arguments, so each injection
                    // gives the fragment a new instance. The session is set after it.
                    instance.setViewModel(new CenterSelectionViewModel());
                    instance.setAppGlobals(AppSession.getInstance());
                }
            };
        }
    }

    /**
     * A non-static inner class, because its injector calls the component's getApiRepository().
     */
    private final class ScheduleWorkshopFragmentSubcomponentFactory implements AndroidInjector.Factory<ScheduleWorkshopFragment> {
        @Override
        public AndroidInjector<ScheduleWorkshopFragment> create(ScheduleWorkshopFragment arg0) {
            Preconditions.checkNotNull(arg0);
            return new AndroidInjector<ScheduleWorkshopFragment>() {
                @Override
                public void inject(ScheduleWorkshopFragment instance) {
                    instance.setAppGlobals(AppSession.getInstance());
                    // The session is set first, then a search view model backed by its own fresh
                    // repository.
                    instance.setViewModel(new ScheduleClassSearchViewModel(getApiRepository()));
                }
            };
        }
    }

    private static final class MembershipSelectionFragmentSubcomponentFactory implements AndroidInjector.Factory<MembershipSelectionFragment> {
        @Override
        public AndroidInjector<MembershipSelectionFragment> create(MembershipSelectionFragment arg0) {
            Preconditions.checkNotNull(arg0);
            return new AndroidInjector<MembershipSelectionFragment>() {
                @Override
                public void inject(MembershipSelectionFragment instance) {
                    // The AppSession singleton is what this fragment receives through
                    // setViewModelFactory. The view model itself is a new no-argument instance.
                    instance.setViewModelFactory(AppSession.getInstance());
                    instance.setViewModel(new MembershipViewModel());
                }
            };
        }
    }

    /**
     * Inner, not static, for the same reason as the workshop factory: the injector needs
     * getApiRepository().
     */
    private final class BookedClassesFragmentSubcomponentFactory implements AndroidInjector.Factory<BookedClassesFragment> {
        @Override
        public AndroidInjector<BookedClassesFragment> create(BookedClassesFragment arg0) {
            Preconditions.checkNotNull(arg0);
            return new AndroidInjector<BookedClassesFragment>() {
                @Override
                public void inject(BookedClassesFragment instance) {
                    // Each injection gives the fragment a new view model and a new repository;
                    // nothing else is set on this fragment.
                    instance.setViewModel(new BookedClassViewModel(getApiRepository()));
                }
            };
        }
    }

    /** The older copy of the booked-classes screen (ui/bookedclasses) has the same member to set. */
    private final class OlderBookedClassesFragmentSubcomponentFactory implements AndroidInjector.Factory<com.cytevik.customer.fitnessmodule.ui.bookedclasses.BookedClassesFragment> {
        @Override
        public AndroidInjector<com.cytevik.customer.fitnessmodule.ui.bookedclasses.BookedClassesFragment> create(com.cytevik.customer.fitnessmodule.ui.bookedclasses.BookedClassesFragment arg0) {
            Preconditions.checkNotNull(arg0);
            return new AndroidInjector<com.cytevik.customer.fitnessmodule.ui.bookedclasses.BookedClassesFragment>() {
                @Override
                public void inject(com.cytevik.customer.fitnessmodule.ui.bookedclasses.BookedClassesFragment instance) {
                    // Sets up the same kind of view model as the other booked-classes factory
                    // does, through this class's own setViewModel.
                    instance.setViewModel(new BookedClassViewModel(getApiRepository()));
                }
            };
        }
    }
}
