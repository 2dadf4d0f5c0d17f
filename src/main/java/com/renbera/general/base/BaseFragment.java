/*
 * Gets a fragment's view model from the app-wide factory in onCreate, from either the fragment's
 * own store or its activity's, then builds the view in onCreateView through the subclass's
 * inflateViewBinding.
 */
package com.renbera.general.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.viewbinding.ViewBinding;

import com.renbera.general.AppComponent;
import com.renbera.general.Aware3Application;
import com.renbera.general.appsetup.AppSetupManager;
import com.renbera.general.fragments.ErrorDialog;

/**
 * A fragment with its view model, made by the app's factory; the view model is the activity's
 * when the fragment shares it.
 */
public abstract class BaseFragment<VM extends ViewModel, B extends ViewBinding> extends Fragment {
    protected VM viewModel;
    protected B binding;
    protected AppSetupManager appSetupManager;

    /**
     * Fixed at construction; the no-argument constructor, which the system uses when it recreates
     * a fragment, sets it to false unless a subclass's own constructor passes true.
     */
    private final boolean shareViewModelWithActivity;

    public BaseFragment() {
        this(false);
    }

    public BaseFragment(boolean shareViewModelWithActivity) {
        this.shareViewModelWithActivity = shareViewModelWithActivity;
    }

    public abstract int getLayoutRes();

    public abstract Class<? extends VM> getViewModelType();

    public abstract void setViewModelType(Class<? extends VM> viewModelType);

    public abstract void inflateViewBinding();

    public void setBinding(B binding) {
        this.binding = binding;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppComponent appComponent = Aware3Application.getAppContext().appComponent;
        appSetupManager = appComponent.getAppSetupManager();
        // When shared, the fragments and the activity that ask for the same class get one
        // instance.
        ViewModelStoreOwner owner = shareViewModelWithActivity ? requireActivity() : this;
        // getViewModelType is called here, so it must already return a class during onCreate.
        viewModel = new ViewModelProvider(owner, appComponent.getViewModelFactory()).get(getViewModelType());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // inflateViewBinding must call setBinding; otherwise binding is null and getRoot throws
        // NullPointerException.
        inflateViewBinding();
        return binding.getRoot();
    }

    public void showError(String message, String title) {
        // The dialog's callback does nothing, so dismissing it only closes it.
        new ErrorDialog(requireContext()).show(title, message, getString(android.R.string.ok), () -> { });
    }
}
