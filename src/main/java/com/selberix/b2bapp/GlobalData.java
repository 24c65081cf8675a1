/*
 * Holds the app-wide session state as one shared set of LiveData values: user id, user entity,
 * encrypted user info, cart, addresses, location, converted location, store detail, wallet,
 * accounts, recommendation and a one-second tick. Most of the values are rebuilt when userId
 * changes, through observeUserChange or through LD combiners. Location and userId feed
 * convertLocation, and its result drives loading, shopMode, storeDetail, userWithLocation and the
 * wallet in turn. Network replies arrive as LiveData that is observed once and then detached; a
 * null reply or a failed one shows a toast and leaves the old value in place. The only instance
 * comes from getInstance, and the constructor wires up every observer.
 */
package com.selberix.b2bapp;

import android.Manifest;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.elvelin.framework.AppEventHub;
import com.elvelin.framework.activity.entity.WalletEntity;
import com.elvelin.framework.activity.response.WalletResponse;
import com.elvelin.framework.common.ThrottledTask;
import com.elvelin.framework.http.response.GuessLikeResponse;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.http.response.entity.GuessLikeEntity;
import com.elvelin.framework.index.global.LiveRequester;
import com.elvelin.framework.index.model.GoodsSection;
import com.elvelin.framework.index.model.GuessLikeItem;
import com.elvelin.framework.index.repo.GoodsRepo;
import com.elvelin.framework.index.repo.IUserRepo;
import com.elvelin.framework.index.repo.StoreRepo;
import com.elvelin.framework.index.repo.UserRepoFactory;
import com.elvelin.framework.login2.repo.IGlobalRepository;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.framework.pickshopping.response.AddressListResponse;
import com.elvelin.framework.pickshopping.ui.v2.entity.ProductCartInfoEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.TrolleyV2Entity;
import com.elvelin.framework.pickshopping.ui.v2.response.TrolleyV2Response;
import com.elvelin.framework.repository.bean.response.AccountYNHRes;
import com.elvelin.framework.repository.bean.response.ConvertedLocationResponse;
import com.elvelin.framework.repository.bean.response.MainPageItem;
import com.elvelin.framework.repository.bean.response.MainPagePart5;
import com.elvelin.framework.service.SellerBasicInfoService;
import com.elvelin.framework.shopping_new.util.LD;
import com.elvelin.framework.store.v2.response.StoreDetailResponse;
import com.elvelin.framework.store.v2.response.entity.StoreDetailEntity;
import com.elvelin.framework.util.Locator3;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.trolley_new.CartSyncTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Singleton that owns the session LiveData; LiveData.setValue must run on the main thread, so
 * every setter and loader here expects to be called there.
 */
public class GlobalData {

    /**
     * Used only by sellerRefresher to fetch the seller's basic info into user.
     */
    private final IGlobalRepository globalRepository;
    /**
     * Application context, so the long-lived singleton never keeps an Activity alive.
     */
    final Context appContext;
    /**
     * Assigned once by getInstance and shared for the whole process.
     */
    public static GlobalData instance;
    /**
     * Reloads the user entity. The runnable is wrapped in a ThrottledTask built with 200, and
     * refreshSellerInfo starts it through tryRun.
     */
    ThrottledTask sellerRefresher = new ThrottledTask(new Runnable() {
        @Override
        public void run() {
            // Clearing first means observers see null while the request runs, and user stays null
            // if the reply is missing or unsuccessful.
            user.setValue(null);
            final LiveData<SellerBasicInfoService.SellerBasicInfoResponse> liveData = globalRepository.getSellerBasicInfo();
            liveData.observeForever(new Observer<SellerBasicInfoService.SellerBasicInfoResponse>() {
                @Override
                public void onChanged(@Nullable SellerBasicInfoService.SellerBasicInfoResponse result) {
                    // Detaching on the first value makes this a one-shot request, and it keeps the
                    // observeForever registration from piling up with each refresh.
                    liveData.removeObserver(this);
                    if (result == null) {
                        ToastUtil.showToastRes(R.string.requesterror);
                        return;
                    }
                    if (!result.isSuccess()) {
                        ToastUtil.showToast(result.Message);
                        return;
                    }
                    user.setValue(result.Data);
                }
            });

        }
    }, 200);


    /**
     * Starts from the stored preference in the constructor and is set to true by agreeProtocol.
     */
    public MediatorLiveData<Boolean> agreedProtocol = new MediatorLiveData<>();

    /**
     * The main trigger: most loaders react to changes here. The ids "0" and "10" count as not
     * logged in.
     */
    private final MutableLiveData<String> userId = new MutableLiveData<>();
    /**
     * A mediator, so that the refresh events added in setupObservers can act as sources of the
     * user entity.
     */
    private final MediatorLiveData<UserEntity> user = new MediatorLiveData<>();
    /**
     * Mirrors user, but only while a non-null converted location exists.
     */
    final MediatorLiveData<UserEntity> userWithLocation = new MediatorLiveData<>();
    /**
     * Encrypted user info for the signed-in id. It is null while loading and "" when the id is not
     * valid.
     */
    private final MediatorLiveData<String> token = new MediatorLiveData<>();
    /**
     * Loading snapshots of the cart; written only by loads that pass a non-negative delay.
     */
    public final MediatorLiveData<TrolleyState2> cartState = new MediatorLiveData<>();
    private final MediatorLiveData<List<TrolleyV2Entity>> trolleyItems = new MediatorLiveData<>();
    /**
     * Normally derived from trolleyItems, but setShopCartCount can also set it directly.
     */
    private final MediatorLiveData<Integer> cartCount = new MediatorLiveData<>();
    private final MediatorLiveData<List<AddressEntity>> addresses = new MediatorLiveData<>();
    private final MediatorLiveData<CityLocation> location = new MediatorLiveData<>();
    /**
     * Current result of converting the location; it is reset to null at the start of every
     * conversion.
     */
    private final MediatorLiveData<ConvertedLocationResponse.Data> convertedLocation = new MediatorLiveData<>();
    /**
     * Last non-null converted location, so updateConvertedLocation can still detect a type change
     * after convertedLocation went null.
     */
    private final MediatorLiveData<ConvertedLocationResponse.Data> lastConvertedLocation = new MediatorLiveData<>();

    /**
     * Set to false whenever convertedLocation changes; only setLoading sets it to true.
     */
    private final MediatorLiveData<Boolean> loading = new MediatorLiveData<>();
    /**
     * Derived from the type of a non-null converted location.
     */
    private final MediatorLiveData<Boolean> shopMode = new MediatorLiveData<>();
    public MediatorLiveData<Boolean> locating = new MediatorLiveData<>();
    public MediatorLiveData<StoreDetailEntity> storeDetail = new MediatorLiveData<>();


    private MediatorLiveData<String> headerText = new MediatorLiveData<>();
    private MediatorLiveData<String> footerText = new MediatorLiveData<>();
    private MediatorLiveData<String> sellerId = new MediatorLiveData<>();

    public MediatorLiveData<GuessLikeResponse> guessLike = new MediatorLiveData<>();
    public MediatorLiveData<MainPagePart5> mainPart = new MediatorLiveData<>();

    public MediatorLiveData<GoodsSection> recommendation = new MediatorLiveData<>();
    public MediatorLiveData<ArrayList<AccountYNHRes.YNH>> ynhList = new MediatorLiveData<>();
    /**
     * Fed by the endless CountDownTimer in setupObservers with the milliseconds remaining. The
     * value falls once a second and is used as a tick, not as a clock.
     */
    private final MediatorLiveData<Long> countdown = new MediatorLiveData<>();
    private final MediatorLiveData<WalletEntity> wallet = new MediatorLiveData<>();

    ApiRepository homeRepo;
    public Locator3 locator;
    GoodsRepo indexRepo;
    StoreRepo storeRepo;
    IUserRepo userRepo;

    public long lastLatitude;
    public long lastLongitude;

    public MediatorLiveData<Boolean> getAgreedProtocol() {
        return agreedProtocol;
    }


    public MutableLiveData<String> getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId.setValue(userId);
    }

    public MediatorLiveData<UserEntity> getUser() {
        return user;
    }

    public void setUser(UserEntity user) {
        this.user.setValue(user);
    }

    public MutableLiveData<String> getToken() {
        return token;
    }

    public MutableLiveData<List<TrolleyV2Entity>> getTrolleyItems() {
        return trolleyItems;
    }

    public MutableLiveData<Integer> getCartCount() {
        return cartCount;
    }

    public MediatorLiveData<List<AddressEntity>> getAddresses() {
        return addresses;
    }

    public LiveData<CityLocation> getLocation() {
        return location;
    }

    public MediatorLiveData<ConvertedLocationResponse.Data> getConvertedLocation() {
        return convertedLocation;
    }

    /**
     * Compares the type with the last non-null location rather than with the current one, because
     * convertLocation clears the current value before each request. Example: the last type was "0"
     * and the new data has type "1", so a toast event is posted with true. The LiveData is then
     * set only when the data differs, which avoids re-emitting an equal value.
     */
    public void updateConvertedLocation(ConvertedLocationResponse.Data data) {
        ConvertedLocationResponse.Data oldValue = lastConvertedLocation.getValue();
        boolean switched = oldValue != null &&
                data != null &&
                !StringUtils.equalsNullSafe(oldValue.type, data.type);

        if (switched) {
            AppEventHub.toastEvent.post(true);
        }

        if (!AppUtils2.equalsNullSafe(convertedLocation.getValue(), data)) {
            convertedLocation.setValue(data);
        }
    }

    public void setLoading(boolean value) {
        loading.setValue(value);
    }


    public MediatorLiveData<Boolean> getLoading() {
        return loading;
    }

    public MediatorLiveData<Boolean> getShopMode() {
        return shopMode;
    }

    public MediatorLiveData<Boolean> getLocating() {
        return locating;
    }

    public void setLocating(boolean locating) {
        this.locating.setValue(locating);
    }


    public MediatorLiveData<StoreDetailEntity> getStoreDetail() {
        return storeDetail;
    }


    public MediatorLiveData<String> getHeaderText() {
        return headerText;
    }

    public MediatorLiveData<GoodsSection> getRecommendation() {
        return recommendation;
    }

    public MediatorLiveData<ArrayList<AccountYNHRes.YNH>> getYnhList() {
        return ynhList;
    }

    public void setYnhList(ArrayList<AccountYNHRes.YNH> ynhList) {
        this.ynhList.setValue(ynhList);
    }

    public MediatorLiveData<Long> getCountdown() {
        return countdown;
    }

    public MediatorLiveData<WalletEntity> getWallet() {
        return wallet;
    }

    // region members read by the screens

    /** Server clock from the Date header of the first SOAP reply, and its offset to the local clock. */
    public long serverTime;
    public long serverTimeOffset;

    /**
     * Logged in or not, following userId; one instance, so observers can be removed again. Kept
     * current in setupObservers, so getValue answers readers that do not observe it.
     */
    private final MutableLiveData<Boolean> loginState = new MutableLiveData<>();
    /** Time of the last change of the user or user id. */
    private final MediatorLiveData<Long> changeTime = new MediatorLiveData<>();
    /**
     * addSource on a MediatorLiveData with a source it already has but a different observer
     * throws, and each getChangeTime call builds a new observer, so this flag keeps the sources
     * from being wired twice.
     */
    private boolean changeTimeObserving;

    /**
     * getUserEntity, getUserLiveData and getUserData all return the same user instance, so an
     * observer on any of them sees identical values.
     */
    public MediatorLiveData<UserEntity> getUserEntity() {
        return user;
    }

    public MediatorLiveData<UserEntity> getUserLiveData() {
        return user;
    }

    public MediatorLiveData<UserEntity> getUserData() {
        return user;
    }

    /** The user id as a string value, e.g. for the update check. */
    public MutableLiveData<String> getStringData() {
        return userId;
    }

    /** The encrypted user info that H5 pages take as userInfo. */
    public MutableLiveData<String> getUserInfo() {
        return token;
    }

    public MutableLiveData<String> getUserInfoData() {
        return token;
    }

    /**
     * These three location getters all expose the single location instance.
     */
    public LiveData<CityLocation> getCityLocation() {
        return location;
    }

    public LiveData<CityLocation> getLocationData() {
        return location;
    }

    public LiveData<CityLocation> getLocationCity() {
        return location;
    }

    /** True while the converted location is loading, so the city name waits. */
    public MediatorLiveData<Boolean> getShowShopCity() {
        return loading;
    }

    /** Ticks about once a second. */
    public MediatorLiveData<Long> getTimeTick() {
        return countdown;
    }

    /** The product detail html template. */
    public MediatorLiveData<String> getDetailTemplate() {
        return headerText;
    }

    public MediatorLiveData<ArrayList<AccountYNHRes.YNH>> getYnhAccounts() {
        return ynhList;
    }

    public void setYnhAccounts(ArrayList<AccountYNHRes.YNH> ynhList) {
        setYnhList(ynhList);
    }

    public MediatorLiveData<WalletEntity> getWalletEntity() {
        return wallet;
    }

    public MediatorLiveData<WalletEntity> getWalletLiveData() {
        return wallet;
    }

    /**
     * Both go through the throttled loadWallet, so calls in quick succession may collapse into one
     * request.
     */
    public void refreshWallet() {
        loadWallet();
    }

    public void refreshUserInfo() {
        refreshSellerInfo();
    }

    public void refreshUserData() {
        refreshSellerInfo();
    }

    /** Reloads the seller's money data shown with the profile. */
    public void refreshShopData() {
        loadWallet();
    }

    public void onUserProfileUpdated() {
        refreshSellerInfo();
    }

    public void setProtocolAgreed() {
        agreeProtocol();
    }

    /**
     * Reads the current userId only; it does not wait for the user entity to load.
     */
    public boolean isLoggedIn() {
        return hasValidUserId();
    }

    public boolean isLogin() {
        return hasValidUserId();
    }

    public LiveData<Boolean> getLoginState() {
        return loginState;
    }

    public MediatorLiveData<Long> getChangeTime() {
        // The sources are wired lazily on the first call. After that, every change of user or
        // userId, including a change to null, stamps the current wall-clock millis; for example,
        // logout fires it twice, once for the user and once for the id.
        if (!changeTimeObserving) {
            changeTimeObserving = true;
            Observer onChange = new Observer() {
                @Override
                public void onChanged(@Nullable Object o) {
                    changeTime.setValue(System.currentTimeMillis());
                }
            };
            changeTime.addSource(user, onChange);
            changeTime.addSource(userId, onChange);
        }
        return changeTime;
    }

    /** A stored login password (or open id), so a new password is stored too. */
    public boolean isRememberPassword() {
        return StringUtils.isNotEmpty(AppPreferences.getInstance().getPreferences().getString("epwd", null));
    }

    /**
     * Restricted mode is the demonstration account: order actions, recharge and coupon info are
     * not offered to it.
     */
    public boolean isRestrictedMode() {
        // Reads the current value only, so the result is false until the user entity has loaded.
        // Any value other than 1 counts as not restricted.
        UserEntity entity = user.getValue();
        return entity != null && entity.IsDemonstrationUser == 1;
    }

    public boolean shouldHideActions() {
        return isRestrictedMode();
    }

    public boolean shouldShowCouponInfo() {
        return !isRestrictedMode();
    }

    /**
     * A negative count means the count is not known: the cart is reloaded without the loading
     * state. Otherwise the count is shown as it is.
     */
    public void setShopCartCount(int count) {
        // Example: -1 reloads the cart through loadShopCart(-1) and leaves cartState untouched; 3
        // shows 3 at once, until the next trolleyItems change recomputes the count.
        if (count < 0) {
            loadShopCart(-1);
        } else {
            cartCount.setValue(count);
        }
    }

    /**
     * Switches the session to the given stored user: the old user's entity and cached seller id
     * are dropped and everything keyed by userId reloads.
     */
    public void logout(String uid) {
        // The user and the seller id are cleared before the id changes, so reloads triggered by
        // the new id never read the previous user's entity or seller id.
        user.setValue(null);
        sellerId.setValue(null);
        userId.setValue(uid);
    }

    /** Loads the signed-in user's entity. */
    public void initStatus() {
        refreshSellerInfo();
    }

    /**
     * After a sign-in: takes the user saved by the login, drops what was cached for the previous
     * one and loads the new user's data.
     */
    public void clearSession() {
        sellerId.setValue(null);
        // Reads the id saved under "euserId", with null as the default. A null id is skipped by
        // observeUserChange, but loginState still turns false.
        String storedId = AppPreferences.getInstance().getPreferences().getString("euserId", null);
        userId.setValue(storedId);
        refreshSellerInfo();
    }

    // endregion

    public static GlobalData getInstance(@NonNull Context context, IGlobalRepository globalRepository) {
        // The context and repository only matter on the first call; later calls return the
        // existing instance and ignore both arguments.
        if (instance == null) {
            synchronized (GlobalData.class) {
                if (instance == null) {
                    instance = new GlobalData(context, globalRepository);
                }
            }
        }
        return instance;
    }

    private GlobalData(@NonNull Context context, IGlobalRepository globalRepository) {
        this.globalRepository = globalRepository;
        appContext = context.getApplicationContext();
        // A missing preference means the protocol has not been agreed.
        agreedProtocol.setValue(AppPreferences.getInstance().getPreferences().getBoolean("agreedProtocal", false));
        // Runs last, after globalRepository and appContext are set, because the observers and
        // repositories depend on them.
        setupObservers();
    }

    public void agreeProtocol() {
        // Saved to preferences before the in-memory value changes, so the agreement survives a
        // restart.
        AppPreferences.getInstance().putBoolean("agreedProtocal", true);
        agreedProtocol.setValue(true);
    }

    private void setupObservers() {
        // These repositories are fetched once here and used by every loader below, so
        // setupObservers must run before any load.
        homeRepo = ApiRepository.getInstance(appContext, LiveRequester.getInstance());
        locator = Locator3.getInstance(appContext);
        indexRepo = GoodsRepo.getInstance(LiveRequester.getInstance());
        storeRepo = StoreRepo.getInstance(LiveRequester.getInstance());
        userRepo = UserRepoFactory.getUserRepo(appContext);

        initCartCountLogging();

        // observeForever keeps loginState current even when nothing observes it, so getValue
        // always reflects the latest id.
        userId.observeForever(new Observer<String>() {
            @Override
            public void onChanged(@Nullable String uid) {
                loginState.setValue(isValidUserId(uid));
            }
        });

        // With removeAfter set to true, only the first non-null id loads the product detail html
        // template; later id changes keep the template already loaded.
        observeUserChange(headerText, true, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String userId) {
                final LiveData<String> liveData = indexRepo.getProductDetailHtml(appContext);
                // One-shot source: it is removed on its first value, which is then stored even if
                // it is null.
                headerText.addSource(liveData, new Observer<String>() {
                    @Override
                    public void onChanged(@Nullable String result) {
                        headerText.removeSource(liveData);
                        headerText.setValue(result);
                    }
                });

            }
        });

        // Loads the area json once, on the first non-null id, with the same one-shot pattern as
        // headerText.
        observeUserChange(footerText, true, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String userId) {
                final LiveData<String> liveData = indexRepo.getAreaJson(appContext);
                footerText.addSource(liveData, new Observer<String>() {
                    @Override
                    public void onChanged(@Nullable String result) {
                        footerText.removeSource(liveData);
                        footerText.setValue(result);
                    }
                });

            }
        });
        // The count starts at 0, so badges show zero before the cart has loaded.
        cartCount.setValue(0);
        // A true refresh event reloads the user entity, and false is ignored. Because this is a
        // source of user, it only fires while user has an active observer.
        user.addSource(AppEventHub.refreshEvent.asLiveData(this), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                if (Boolean.TRUE.equals(aBoolean)) {
                    refreshSellerInfo();
                }
            }
        });

        user.addSource(AppEventHub.showLoadingEvent.asLiveData(this), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                if (Boolean.TRUE.equals(aBoolean)) {
                    refreshSellerInfo();
                }
            }
        });

        // An initial null location lets the combiner below run before the first real fix arrives.
        location.setValue(null);

        // The callback gets the current user id and location and restarts conversion;
        // convertLocation returns early while either one is missing.
        LD.createCombiner(convertedLocation)
                .combine(userId, location, new LD.OnChanged2<String, CityLocation>() {
                    @Override
                    public void onChanged(@Nullable String id, @Nullable CityLocation location) {
                        convertLocation(id, location);
                    }
                });
        // Remembers only non-null results, so the nulls set during each conversion do not erase
        // the previous type.
        convertedLocation.observeForever(new Observer<ConvertedLocationResponse.Data>() {
            @Override
            public void onChanged(@Nullable ConvertedLocationResponse.Data data) {
                if (data != null) {
                    lastConvertedLocation.setValue(data);
                }
            }
        });

        // Passes the user entity, even a null one, only once a converted location exists. While
        // the location is null, userWithLocation keeps its old value.
        LD.createCombiner(userWithLocation)
                .combine(user, convertedLocation, new LD.OnChanged2<UserEntity, ConvertedLocationResponse.Data>() {
                    @Override
                    public void onChanged(@Nullable UserEntity entity, @Nullable ConvertedLocationResponse.Data information) {
                        if (information != null) {
                            userWithLocation.setValue(entity);
                        }
                    }
                });

        observeToken();

        // Every new non-null id clears the account list first; only a valid id starts a reload.
        // Example: the id "0" leaves the list null and sends no request.
        observeUserChange(ynhList, false, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String uid) {
                ynhList.setValue(null);
                if (isValidUserId(uid)) {
                    loadYnhAccount();
                }
            }
        });

        // Any change of the id, either refresh event or shop mode clears the wallet and, for a
        // valid id, reloads it through the throttled loadWallet.
        LD.createCombiner(wallet)
                .combine(userId, AppEventHub.refreshEvent.asLiveData(this), AppEventHub.showLoadingEvent.asLiveData(this), shopMode, new LD.OnChanged4<String, Boolean, Boolean, Boolean>() {
                    @Override
                    public void onChanged(@Nullable String uid,
                                          @Nullable Boolean refresh,
                                          @Nullable Boolean showLoading,
                                          @Nullable Boolean inShopMode) {
                        wallet.setValue(null);
                        if (isValidUserId(uid)) {
                            loadWallet();
                        }
                    }
                });

        // loadAddresses reads userId.getValue() itself, which is the same id this callback
        // receives.
        observeUserChange(addresses, false, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String id) {
                loadAddresses();
            }
        });

        // A delay of -1 loads the cart silently: cartState is not touched.
        observeUserChange(trolleyItems, false, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String id) {
                loadTrolley(id, -1);
            }
        });

        observeUserChange(recommendation, false, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String id) {
                clearRecommendation(id);
            }
        });

        // Starts out null, so loading, shopMode and storeDetail get their first callback before
        // any conversion has run.
        convertedLocation.setValue(null);
        // Fires on every change, including the null set at the start of a conversion, so loading
        // goes false as soon as convertedLocation changes.
        loading.addSource(convertedLocation, new Observer<ConvertedLocationResponse.Data>() {
            @Override
            public void onChanged(@Nullable ConvertedLocationResponse.Data data) {
                loading.setValue(false);
            }
        });
        // A null result keeps the previous mode. Example: type "2" gives true; "0", null or an
        // empty type gives false.
        shopMode.addSource(convertedLocation, new Observer<ConvertedLocationResponse.Data>() {
            @Override
            public void onChanged(@Nullable ConvertedLocationResponse.Data data) {
                if (data != null) {
                    shopMode.setValue(StringUtils.isNotEmpty(data.type) && !"0".equals(data.type));
                }
            }
        });
        storeDetail.setValue(null);
        // The store detail is requested only when the shop code differs from the loaded one. A
        // null location or an empty shop code clears the detail, through setIfChanged so that an
        // already-null value does not emit again.
        storeDetail.addSource(convertedLocation, new Observer<ConvertedLocationResponse.Data>() {
            @Override
            public void onChanged(@Nullable ConvertedLocationResponse.Data data) {
                if (data != null && !StringUtils.isEmpty(data.shop_code)) {
                    final String oldCode = storeDetail.getValue() != null ? storeDetail.getValue().shop_code : null;
                    // only reload when the shop actually changed
                    if (!data.shop_code.equals(oldCode)) {
                        LiveData<StoreDetailResponse> liveData = storeRepo.getStoreDetail(userId.getValue(), data.shop_code);
                        storeDetail.addSource(liveData, new Observer<StoreDetailResponse>() {
                            @Override
                            public void onChanged(@Nullable StoreDetailResponse result) {
                                // On a failed reply the previous store detail stays in place, and
                                // only a toast is shown.
                                if (result == null) {
                                    ToastUtil.showToastRes(R.string.requesterror);
                                    return;
                                }
                                if (!result.isSuccess()) {
                                    ToastUtil.showToast(result.Message);
                                    return;
                                }

                                storeDetail.setValue(result.Data);
                            }
                        });
                    }
                } else {
                    LD.setIfChanged(storeDetail, null);
                }
            }
        });
        // The count is recomputed from each new cart list; postValue delivers it on the main
        // thread.
        cartCount.addSource(trolleyItems, new Observer<List<TrolleyV2Entity>>() {
            @Override
            public void onChanged(@Nullable List<TrolleyV2Entity> data) {
                cartCount.postValue(countItems(data));
            }

            // Sums the number field over the items whose isValid returns true, skipping null
            // trolleys and empty item lists. Example: valid items with 2 and 3 plus an invalid
            // item with 5 give 5; a null or empty list gives 0.
            private int countItems(List<TrolleyV2Entity> data) {
                int count = 0;
                if (data == null) {
                    return count;
                }
                if (data.size() == 0) {
                    return count;
                }
                for (int i = 0; i < data.size(); i++) {
                    TrolleyV2Entity shopCart = data.get(i);
                    if (shopCart == null) continue;
                    if (shopCart.ProductCartInfo == null) continue;
                    if (shopCart.ProductCartInfo.size() == 0) continue;
                    for (int j = 0; j < shopCart.ProductCartInfo.size(); j++) {
                        ProductCartInfoEntity cartItem = shopCart.ProductCartInfo.get(j);
                        if (cartItem.isValid()) {
                            count += cartItem.number;
                        }
                    }
                }
                return count;
            }
        });

        // Both the guess-like reply and the main-page part are needed; if either is null, the
        // recommendation is cleared. The part's detail items come first, then the guess-like
        // items, so 2 details and 3 guesses give 5 items under part.title_img.
        LD.createCombiner(recommendation)
                .combine(guessLike, mainPart, new LD.OnChanged2<GuessLikeResponse, MainPagePart5>() {
                    @Override
                    public void onChanged(@Nullable GuessLikeResponse response, @Nullable MainPagePart5 part) {
                        if (response == null || part == null) {
                            recommendation.setValue(null);
                            return;
                        }
                        List<GuessLikeItem> items = new ArrayList<>();
                        String title_img = part.title_img;
                        if (part.detail != null) {
                            for (MainPageItem detail : part.detail) {
                                items.add(new GuessLikeItem(detail.goods_id, detail.goods_name, detail.goods_img, detail.goods_price));
                            }
                        }
                        for (GuessLikeEntity entity : response.DATA) {
                            items.add(new GuessLikeItem(entity));
                        }
                        recommendation.setValue(new GoodsSection(title_img, items));
                    }
                });

        // With Long.MAX_VALUE as the duration, the timer ticks about every 1000 ms for the life of
        // the process, and onFinish is never reached in practice.
        new CountDownTimer(Long.MAX_VALUE, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                countdown.setValue(millisUntilFinished);
            }

            @Override
            public void onFinish() {

            }
        }.start();
    }
    /**
     * Goes through sellerRefresher, so calls in quick succession can collapse into a single
     * reload.
     */
    public  void refreshSellerInfo(){
        sellerRefresher.tryRun();
    }

    // null, "0" and "10" are not treated as a logged-in user
    private boolean isValidUserId(String uid) {
        return uid != null && !"0".equals(uid) && !"10".equals(uid);
    }

    /**
     * Uses the userId current at call time. The source is removed on the first reply, and a
     * failure keeps the current list and shows a toast.
     */
    public void loadYnhAccount() {
        final LiveData<AccountYNHRes> liveData = userRepo.getAccountYNHData(userId.getValue());
        ynhList.addSource(liveData, new Observer<AccountYNHRes>() {
            @Override
            public void onChanged(@Nullable AccountYNHRes result) {
                ynhList.removeSource(liveData);
                if (result == null) {
                    ToastUtil.showToastRes(R.string.requesterror);
                    return;
                }
                if (!result.isSuccess()) {
                    ToastUtil.showToast(result.Message);
                    return;
                }
                ynhList.setValue(result.Data);
            }
        });
    }

    /**
     * Created lazily on the first loadWallet and reused afterwards; its runnable reads userId when
     * it runs, not when loadWallet was called.
     */
    ThrottledTask walletRefresher;

    /**
     * On failure the wallet keeps its value: null if it was just cleared by the wallet combiner.
     */
    public void loadWallet() {
        if (walletRefresher == null) {
            walletRefresher = new ThrottledTask(new Runnable() {
                @Override
                public void run() {
                    final LiveData<WalletResponse> mWalletLiveData = userRepo.getWallet(userId.getValue());
                    mWalletLiveData.observeForever(new Observer<WalletResponse>() {
                        @Override
                        public void onChanged(@Nullable WalletResponse result) {
                            mWalletLiveData.removeObserver(this);
                            if (result == null) {
                                ToastUtil.showToastRes(R.string.requesterror);
                                return;
                            }

                            if (!result.isSuccess()) {
                                ToastUtil.showToast(result.Message);
                                return;
                            }
                            wallet.setValue(result.Data);
                        }
                    });
                }
            }, 200);
        }
        walletRefresher.tryRun();
    }

    private void observeToken() {
        // Runs on every non-null id change. A valid id clears the token and fetches the encrypted
        // info; any other id sets "" so readers can tell the signed-out state from loading.
        observeUserChange(token, false, new Observer<String>() {
            @Override
            public void onChanged(@Nullable final String uid) {
                if (isValidUserId(uid)) {
                    token.setValue(null);
                    final LiveData<StringResponse> liveData = homeRepo.getEncryptedUserInfo(uid);
                    token.addSource(liveData, new Observer<StringResponse>() {
                        @Override
                        public void onChanged(@Nullable StringResponse result) {
                            // One-shot: the reply source is removed before handling, so a later
                            // emission of the same LiveData is ignored.
                            token.removeSource(liveData);
                            if (result == null) {
                                ToastUtil.showToastRes(R.string.requesterror);
                                return;
                            }
                            if (result.isSuccess()) {
                                token.setValue(result.Data);
                            } else {
                                ToastUtil.showToast(result.Message);
                            }
                        }
                    });
                } else {
                    token.setValue("");
                }
            }
        });
    }

    public void refreshRecommendation() {
        clearRecommendation(userId.getValue());
    }

    /**
     * Only clears the value. A new recommendation comes from the combiner the next time guessLike
     * or mainPart changes.
     */
    public void clearRecommendation(String byUid) {
        recommendation.setValue(null);
    }

    public MediatorLiveData<String> getFooterText() {
        return footerText;
    }

    /**
     * An invalid id clears the addresses and sends no request. On a failed reply the old list
     * stays and a toast is shown.
     */
    public void loadAddresses() {
        String uid = userId.getValue();
        if (!isValidUserId(uid)) {
            addresses.setValue(null);
            return;
        }

        final LiveData<AddressListResponse> liveData = userRepo.getAddresses(uid);
        addresses.addSource(liveData, new Observer<AddressListResponse>() {
            @Override
            public void onChanged(@Nullable AddressListResponse result) {
                addresses.removeSource(liveData);
                if (result == null) {
                    ToastUtil.showToastRes(R.string.requesterror);
                    return;
                }
                if (result.isSuccess()) {
                    addresses.setValue(result.Data);
                } else {
                    ToastUtil.showToast(result.Message);
                }
            }
        });
    }

    /**
     * Without fine location permission, location becomes null, which in turn makes conversion
     * clear convertedLocation. With permission, the value comes from cachedLocation or from the
     * locator's callback.
     */
    public void locate() {
        if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (cachedLocation == null) {
                locator.requestLocation(new com.elvelin.framework.util.Locator3.Listener() {
                    @Override
                    public void onLocationInfo(CityLocation info) {
                        location.setValue(info);
                    }
                });
            } else {
                location.setValue(cachedLocation);
            }
        } else {
            location.setValue(null);
        }
    }

    public static final CityLocation cachedLocation = null;

    /**
     * Reruns the conversion with the current id and location, for example after a failed
     * conversion left convertedLocation null.
     */
    public void retryConvertLocation() {
        convertLocation(userId.getValue(), location.getValue());
    }

    /**
     * Clears the converted location first, which also sets loading to false and clears storeDetail
     * through their observers. It returns early when the id is empty or the location is null;
     * otherwise locating stays true until the reply arrives.
     */
    private void convertLocation(final String id, final CityLocation location) {
        updateConvertedLocation((ConvertedLocationResponse.Data) null);
        if (!StringUtils.isNotEmpty(id) || location == null) {
            return;
        }
        setLocating(true);
        final LiveData<ConvertedLocationResponse> liveData = homeRepo.convertLocation(location.latitude, location.longitude, id);
        liveData.observeForever(new Observer<ConvertedLocationResponse>() {
            @Override
            public void onChanged(@Nullable ConvertedLocationResponse result) {
                // Locating ends on any reply. A failure or a null reply leaves convertedLocation
                // null, which is the same state as the reset at the start.
                setLocating(false);
                liveData.removeObserver(this);
                if (result != null && result.isSuccess()) {
                    updateConvertedLocation(result.Data);
                } else {
                    updateConvertedLocation((ConvertedLocationResponse.Data) null);
                }
            }
        });
    }

    // forwards non-null user ids to the observer; with removeAfter only the first one
    private void observeUserChange(final MediatorLiveData target, final boolean removeAfter, final Observer<String> observer) {
        // Null ids are dropped before anything else. With removeAfter, the source is removed
        // before the observer runs, so an id set during the callback is not forwarded.
        target.addSource(userId, new Observer<String>() {

            @Override
            public void onChanged(@Nullable String uid) {
                if (uid == null) return;
                if (removeAfter) {
                    target.removeSource(userId);
                }
                observer.onChanged(uid);
            }
        });
    }

    /**
     * When no seller id is cached, it asks the repository using the seller id from
     * UserSessionHelper. The same LiveData is returned at once, and callers get the value when the
     * reply arrives.
     */
    public MediatorLiveData<String> getSellerId() {
        if (StringUtils.isEmpty(sellerId.getValue())) {
            LiveData<String> infoByKey = homeRepo.getInfoByKey(UserSessionHelper.getUser().getSeller_id());
            infoByKey.observeForever(new Observer<String>() {
                @Override
                public void onChanged(@Nullable String s) {
                    sellerId.setValue(s);
                }
            });
        }
        return sellerId;
    }

    private void initCartCountLogging() {
        // Logs every cart count change, including the initial 0.
        cartCount.observeForever(new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer count) {
                Log.i("GlobalData2", "购物车数量更新了：" + count);
            }
        });
    }

    /**
     * A negative delay reloads without cartState updates; zero or more publishes start and end
     * states.
     */
    public void loadShopCart(int silentDelayMillis) {
        loadTrolley(userId.getValue(), silentDelayMillis);
    }

    /**
     * Example: a delay of 300 sets cartState to (300, true, true), then on reply to (300, false,
     * success), with the delay stored in the count field. An invalid id clears the items and sends
     * no request.
     */
    private void loadTrolley(@Nullable final String uid, final int silentDelayMillis) {
        if (isValidUserId(uid)) {
            if (silentDelayMillis >= 0) {
                cartState.setValue(new TrolleyState2(silentDelayMillis, true, true));
            }
            final LiveData<TrolleyV2Response> liveData = userRepo.getShopCart(uid);
            trolleyItems.addSource(liveData, new Observer<TrolleyV2Response>() {
                @Override
                public void onChanged(@Nullable TrolleyV2Response result) {
                    // Removed first, so only the first reply is handled. On failure the old cart
                    // list stays and the toast explains why.
                    trolleyItems.removeSource(liveData);
                    if (silentDelayMillis >= 0) {
                        cartState.setValue(new TrolleyState2(silentDelayMillis, false, result != null && result.isSuccess()));
                    }
                    if (result == null) {
                        ToastUtil.showToastRes(R.string.requesterror);
                        return;
                    }

                    if (result.isSuccess()) {
                        trolleyItems.setValue(result.Data);
                    } else {
                        ToastUtil.showToast(result.Message);
                    }
                }
            });
        } else {
            trolleyItems.setValue(null);
        }
    }

    /**
     * Edits the current list in place: matching items are removed, trolleys left empty are
     * dropped, and the same list is set again so that observers and cartCount refresh. The ids are
     * then passed to CartSyncTask. Example: removing the only item of a trolley removes that
     * trolley too. If no cart is loaded, nothing happens and nothing is synced.
     */
    public void removeCartItems(ArrayList<Long> cartIds) {
        List<TrolleyV2Entity> trolleys = trolleyItems.getValue();
        if (trolleys == null)
            return;

        Iterator<TrolleyV2Entity> trolleyIter = trolleys.iterator();

        while (trolleyIter.hasNext()) {
            TrolleyV2Entity trolley = trolleyIter.next();
            Iterator<ProductCartInfoEntity> itemIter = trolley.ProductCartInfo.iterator();
            while (itemIter.hasNext()) {
                ProductCartInfoEntity sku = itemIter.next();
                if (cartIds.contains(sku.Id)) {
                    itemIter.remove();
                }
            }

            if (trolley.ProductCartInfo.size() == 0) {
                trolleyIter.remove();
            }
        }
        trolleyItems.setValue(trolleys);
        CartSyncTask.getInstance(appContext).markRemoved(cartIds);
    }

    /**
     * An unknown mode, before any converted location exists, counts as false.
     */
    public boolean isShopMode() {
        Boolean shopMode = getShopMode().getValue();
        return shopMode != null && shopMode.booleanValue();
    }

    /**
     * Same rule as isValidUserId, applied to the current userId value.
     */
    public boolean hasValidUserId() {
        String uid = userId.getValue();
        return uid != null && !"0".equals(uid) && !"10".equals(uid);
    }

    /**
     * cartState payload: loadTrolley puts its delay in count, showBadge is true while the request
     * runs, and fromNetwork is true at the start and then records whether the reply succeeded.
     */
    public static class TrolleyState2 {
        public int count;
        public boolean showBadge;
        public boolean fromNetwork;

        public TrolleyState2(int actualCount, boolean showBadge, boolean success) {
            this.count = actualCount;
            this.showBadge = showBadge;
            this.fromNetwork = success;
        }
    }
}
