/*
 * Gives each screen its view model from the app-wide factory, setting the content before that view
 * model is made, so subclasses can use binding, viewModel and appSetupManager once super.onCreate
 * returns.
 */
package com.renbera.general.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.renbera.general.Aware3Application
import com.renbera.general.appsetup.AppSetupManager
import com.renbera.general.fragments.ErrorDialog

/**
 * A screen with its view model (made by the app's factory) and its binding.
 */
abstract class BaseActivity<VM : ViewModel, B : ViewBinding> : AppCompatActivity() {

    abstract var viewModelType: Class<out VM>

    /**
     * lateinit, so reading these before onCreate runs throws UninitializedPropertyAccessException.
     */
    lateinit var viewModel: VM
    lateinit var binding: B
    lateinit var viewModelFactory: ViewModelProvider.Factory
    lateinit var appSetupManager: AppSetupManager

    abstract fun getLayoutRes(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val appComponent = Aware3Application.getAppContext().appComponent
        viewModelFactory = appComponent.viewModelFactory
        appSetupManager = appComponent.appSetupManager
        inflateViewBinding()
        // The provider is tied to this activity, so a configuration change returns the same view
        // model and the factory runs only the first time.
        viewModel = ViewModelProvider(this, viewModelFactory).get(viewModelType)
    }

    /**
     * Sets the layout of getLayoutRes() as the content through data binding; screens with a view
     * binding override this.
     */
    @Suppress("UNCHECKED_CAST")
    open fun inflateViewBinding() {
        // The cast to B is unchecked; if B is not the layout's binding class, the
        // ClassCastException appears where binding is used as B.
        binding = DataBindingUtil.setContentView<ViewDataBinding>(this, getLayoutRes()) as B
    }

    fun showError(message: String, title: String, callback: ErrorDialog.ErrorDialogCallback) {
        showError(message, title, getString(android.R.string.ok), callback)
    }

    fun showError(message: String, title: String, buttonText: String, callback: ErrorDialog.ErrorDialogCallback) {
        ErrorDialog(this).show(title, message, buttonText, callback)
    }
}
