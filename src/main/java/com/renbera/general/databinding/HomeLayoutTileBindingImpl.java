/*
 * Binds the tile home screen layout, whose root is a DrawerLayout, to typed view fields and to a
 * nested binding for the included navigation drawer content. The static tables tell mapBindings
 * which slot of a ten-element array each view lands in, and the private constructor casts those
 * slots into the superclass fields. Change tracking is one long of dirty bits, guarded by
 * synchronizing on this; invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings
 * each also forward to the nested binding so both stay in step.
 */
package com.renbera.general.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.renbera.general.R;

public class HomeLayoutTileBindingImpl extends HomeLayoutTileBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Ten slots in total; the root at index 0 includes nav_drawer_content, whose binding is
        // stored in slot 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(10);
        sIncludes.setIncludes(0,
                new String[]{"nav_drawer_content"},
                new int[]{1},
                new int[]{R.layout.nav_drawer_content});
        // Views with ids but no expressions, mapped to slots 2 through 9; the constructor reads
        // the same slot numbers, so a change on one side needs the matching change on the other.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.home_layout_main_view, 2);
        sViewsWithIds.put(R.id.home_layout_tile_banner, 3);
        sViewsWithIds.put(R.id.bannerspace, 4);
        sViewsWithIds.put(R.id.homescreen_background_imageview, 5);
        sViewsWithIds.put(R.id.home_layout_tile_spacer, 6);
        sViewsWithIds.put(R.id.home_tile_recycler_view, 7);
        sViewsWithIds.put(R.id.navigation_button, 8);
        sViewsWithIds.put(R.id.unread_message_icon, 9);
    }

    public HomeLayoutTileBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private HomeLayoutTileBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of locally observed fields, matching the single case 0 in
        // onFieldChange; bindings[0] is the root DrawerLayout itself.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.FrameLayout) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageButton) bindings[8]
            , (com.renbera.general.databinding.NavDrawerContentBinding) bindings[1]
            , (androidx.drawerlayout.widget.DrawerLayout) bindings[0]
            , (android.widget.ImageView) bindings[9]
            );
        this.navigationDrawer.setTag(null);
        // Registers the included binding so its property changes arrive at onFieldChange with
        // local field id 0.
        setContainedBinding(this.navigationContent);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs bit 0x2, so any other pending bits are replaced by this
                // full-rebind request.
                mDirtyFlags = 0x2L;
        }
        navigationContent.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included drawer counts too, even when this binding's own flags are
        // clear.
        if (navigationContent.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        navigationContent.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Stores nothing: every id and value is accepted and true is returned.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeNavigationContent((com.renbera.general.databinding.NavDrawerContentBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeNavigationContent(com.renbera.general.databinding.NavDrawerContentBinding NavigationContent, int fieldId) {
        // field id 0 is the "all properties" change
        if (fieldId == 0) {
            synchronized(this) {
                    // Sets bit 0 and returns true to report that a rebind is needed; any other
                    // fieldId leaves the flags untouched and returns false.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Flags are cleared under the lock before the nested binding executes, so a change
            // arriving during execution sets fresh bits instead of being wiped.
            mDirtyFlags = 0;
        }
        executeBindingsOn(navigationContent);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): navigationContent
        flag 1 (0x2L): null
    flag mapping end*/
}
