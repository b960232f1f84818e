/*
 * Builds a RecyclerView list from three bands: header rows, content rows drawn from items, and
 * footer rows. Headers and footers get negative view types, handed out by counting nextTypeKey
 * down, and each type maps to a ViewHolderCreator in a SparseArray. Content rows get a
 * non-negative view type computed from the TypeRegistry, whose classes, binders and linkers lists
 * are kept index-aligned. That same number indexes the binder list whenever holders are created,
 * bound, attached, detached or recycled. Binding must go through the payload overload of
 * onBindViewHolder, because the plain overload throws.
 */
package com.ll.lib.appclean.adapter;

import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.app.core.BinderRegistrar;
import com.app.core.DefaultItemLinker;
import com.app.core.DefaultTypeRegistry;
import com.app.core.ItemBinder;
import com.app.core.ItemLinker;
import com.app.core.ItemViewBinder;
import com.app.core.NotRegisteredException;
import com.app.core.ReplacingBinderRegistrar;
import com.app.core.StringUtils;
import com.app.core.TypeRegistry;
import com.app.core.ViewHolderCreator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "MultiTypeAdapter";

    /**
     * Holds three parallel lists; every add or remove here touches all three at the same index, so
     * that a view type keeps pointing at the right binder.
     */
    private TypeRegistry registry;

    private int nextTypeKey; // 用于计算header和footer的type值，每新添一个header或者
    // footer，都将key递减。

    private int headerCount;
    /**
     * Keys are the negative type keys, which SparseArray keeps sorted in ascending order.
     */
    private SparseArray<ViewHolderCreator> headers;

    private int footerCount;
    private SparseArray<ViewHolderCreator> footers;

    private List<?> items;

    /**
     * Created lazily from the first parent passed to onCreateViewHolder, then reused by header and
     * footer creators and by content binders.
     */
    public LayoutInflater inflater;

    public MultiTypeAdapter() {
        this(Collections.emptyList());
    }

    public MultiTypeAdapter(@NonNull List<?> items) {
        this(items, new DefaultTypeRegistry());
    }

    public MultiTypeAdapter(@NonNull List<?> items, int initialCapacity) {
        this(items, new DefaultTypeRegistry(initialCapacity));
    }

    public MultiTypeAdapter(@NonNull List<?> items, @NonNull TypeRegistry registry) {
        this.items = items;
        this.registry = registry;
    }

    public void setItems(@NonNull List<?> items) {
        this.items = items;
    }

    public TypeRegistry getRegistry() {
        return registry;
    }

    public void setRegistry(TypeRegistry registry) {
        this.registry = registry;
    }

    public List<?> getItems() {
        return items;
    }

    /**
     * The index of the item's class plus the linker's subtype becomes the view type. For example,
     * a class at index 2 whose linker returns 1 yields type 3, so the binder at index 3 creates
     * and binds the view. Throws NotRegisteredException when the class was never registered.
     */
    public int getTypeOf(Object item) throws NotRegisteredException {
        int index = registry.getIndex(item.getClass());
        if (index == -1) {
            throw new NotRegisteredException(item.getClass());
        }
        ItemLinker linker = (ItemLinker) registry.getLinkers().get(index);
        return index + linker.getSubType(item);
    }

    /**
     * Drops any earlier entries for the class first, so the class ends up with a single binder
     * that uses the default linker.
     */
    public <T> void registerBinder(@NonNull Class<? extends T> clazz, @NonNull ItemViewBinder<T, ?, ?> binder) {
        unregisterExisting(clazz);
        registry.register(clazz, binder, new DefaultItemLinker<T>());
    }

    /**
     * Unlike registerBinder, this keeps any existing entries for the class and adds another one.
     */
    public <T> void registerWithLinker(@NonNull Class<? extends T> clazz, @NonNull ItemViewBinder<T, ?, ?> binder,
                                       @NonNull ItemLinker<T> linker) {
        registry.register(clazz, binder, linker);
    }

    @NonNull
    @CheckResult
    public <T> BinderRegistrar<T> startRegister(@NonNull Class<? extends T> clazz) {
        // Existing entries are removed before the returned registrar adds new ones.
        unregisterExisting(clazz);
        return new ItemBinder<>(this, clazz);
    }

    public <T> BinderRegistrar<T> registerOverride(@NonNull Class<? extends T> clazz, boolean override) {
        // With override set, the removed binders are handed to ReplacingBinderRegistrar; without
        // it, they are removed after a logged warning.
        if (override) {
            List<ItemViewBinder<T, ?, ?>> binders = removeBinders(clazz);
            if (binders != null) {
                new ReplacingBinderRegistrar<>(this, clazz, binders);
            }
        } else {
            unregisterExisting(clazz);
        }
        return new ItemBinder<>(this, clazz);
    }

    public void registerAll(@Nullable TypeRegistry registry) {
        if (registry == null) {
            return;
        }
        // Copies each index of the source registry as a class, binder and linker triple, and each
        // copy replaces any entry this registry already holds for that class.
        int fromSize = registry.getClasses().size();
        for (int i = 0; i < fromSize; i++) {
            Class<?> clazz = (Class<?>) registry.getClasses().get(i);
            ItemViewBinder binder = (ItemViewBinder) registry.getBinders().get(i);
            ItemLinker linker = (ItemLinker) registry.getLinkers().get(i);
            registerInternal(clazz, binder, linker);
        }
    }

    private <T> List<ItemViewBinder<T, ?, ?>> removeBinders(@NonNull Class<? extends T> clazz) {
        List<ItemViewBinder<T, ?, ?>> binders = null;
        // Returns null rather than an empty list when the class has no entries.
        if (clazz == null || !registry.getClasses().contains(clazz)) {
            return binders;
        }
        int index;
        // Loops because one class can occupy several indices; removing from all three lists at the
        // same index keeps them aligned.
        while ((index = registry.getClasses().indexOf(clazz)) != -1) {
            registry.getClasses().remove(index);
            registry.getLinkers().remove(index);
            ItemViewBinder<T, ?, ?> binder = (ItemViewBinder<T, ?, ?>) registry.getBinders().remove(index);
            if (binders == null) {
                binders = new ArrayList<>();
            }
            binders.add(binder);
        }
        return binders;
    }

    private void registerInternal(@NonNull Class clz, @NonNull ItemViewBinder binder,
                                  @NonNull ItemLinker linker) {
        unregisterExisting(clz);
        registry.register(clz, binder, linker);
    }

    private void unregisterExisting(Class<?> clazz) {
        if (clazz == null || !registry.getClasses().contains(clazz)) {
            return;
        }
        Log.w(TAG, StringUtils.newBuilder("You have registered the ").
                append(clazz.getSimpleName()).append(" type. ").
                append("It will override the original mListViewBinder(s).").toString());

        int index;
        while ((index = registry.getClasses().indexOf(clazz)) != -1) {
            registry.getClasses().remove(index);
            registry.getBinders().remove(index);
            registry.getLinkers().remove(index);
        }
    }

    @Override
    public final int getItemCount() {
        // Headers come first, then every item, then the footers.
        return headerCount + getContentCount() + footerCount;
    }

    @Override
    @Deprecated
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding needs the payload list forwarded to the binder, so the overload without it is
        // blocked.
        throw new IllegalAccessError("You should not call this method."
                + " Call RecyclerView.Adapter#onBindViewHolder(holder, position, payloads) instead.");
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position,
                                       @NonNull List<Object> payloads) {
        // Header and footer positions are not bound here; content positions are shifted to item
        // indices, so with 2 headers, position 5 binds item 3.
        if (position >= headerCount && position < headerCount + getContentCount()) {
            bindContent(holder, position - headerCount, payloads);
        }
    }

    @Override
    @Deprecated
    public final int getItemViewType(int position) {
        final int contentCount = getContentCount();

        // keyAt walks keys in ascending order, and newer headers get smaller keys, so the header
        // added last comes first; headers added as -1 and then -2 appear in the order -2, -1.
        if (headerCount != 0 && position < headerCount) {
            return headers.keyAt(position);
        }

        int offset = headerCount + contentCount;
        // Footers start after the headers and content; with 2 headers, 5 items and 1 footer,
        // position 7 returns footers.keyAt(0).
        if (footerCount != 0 && position >= offset) {
            return footers.keyAt(position - offset);
        }

        int type = getContentViewType(position - headerCount);
        // A negative content type would collide with the header and footer keys in
        // onCreateViewHolder.
        if (type < 0) {
            throw new RuntimeException("The contentItemViewType must be large than zero!");
        }
        return type;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int typeKey) {
        if (null == parent) {
            return null;
        }
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        // Negative keys belong to headers or footers, and any negative key that is absent from
        // headers is treated as a footer.
        if (typeKey < 0) {
            if (headers != null && headers.get(typeKey) != null) {
                return createHeaderViewHolder(parent, typeKey);
            }
            return createFooterViewHolder(parent, typeKey);
        } else {
            return createContentViewHolder(parent, typeKey);
        }

    }

    @Override
    public final boolean onFailedToRecycleView(@NonNull RecyclerView.ViewHolder holder) {
        // getBinderOf yields null for header and footer holders, so they fall back to the default
        // result.
        ItemViewBinder binder = getBinderOf(holder);
        if (binder != null) {
            return binder.onFailedToRecycle(holder);
        }
        return super.onFailedToRecycleView(holder);
    }

    @Override
    public final void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        // Header and footer holders get no attach, detach or recycle callbacks.
        ItemViewBinder binder = getBinderOf(holder);
        if (binder != null) {
            binder.onViewAttached(holder);
        }
    }

    @Override
    public final void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        ItemViewBinder binder = getBinderOf(holder);
        if (binder != null) {
            binder.onViewDetached(holder);
        }
    }

    @Override
    public final void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        ItemViewBinder binder = getBinderOf(holder);
        if (binder != null) {
            binder.onViewRecycled(holder);
        }
    }

    public int getContentViewType(int position) {
        // Takes a content-relative position, not an adapter position.
        return getTypeOf(items.get(position));
    }

    public void addHeader(ViewHolderCreator headerCreator) {
        if (headers == null) {
            headers = new SparseArray<>();
        }
        // ensure that the value of different header or footer is unique.
        final int typeKey = --nextTypeKey;
        // Keys start at -1 and keep decreasing across both headers and footers, so a key freed by
        // a removal is never handed out again.
        headers.put(typeKey, headerCreator);
        ++headerCount;
        notifyDataSetChanged();
    }

    public void removeHeader(ViewHolderCreator headerCreator) {
        if (headers != null) {
            // SparseArray.indexOfValue compares with ==, so the same creator instance must be
            // passed, and only the first match is removed.
            int index = headers.indexOfValue(headerCreator);
            if (index >= 0) {
                headers.removeAt(index);
                // The count drops only when a creator was found, which keeps it equal to the array
                // size.
                --headerCount;
                notifyDataSetChanged();
            }
        }
    }

    public void addFooter(ViewHolderCreator footerCreator) {
        if (footers == null) {
            footers = new SparseArray<>();
        }
        // ensure that the value of different header or footer is unique.
        final int typeKey = --nextTypeKey;
        footers.put(typeKey, footerCreator);
        ++footerCount;
        notifyDataSetChanged();
    }

    public void removeFooter(ViewHolderCreator footerCreator) {
        if (footers != null) {
            int index = footers.indexOfValue(footerCreator);
            if (index >= 0) {
                footers.removeAt(index);
                --footerCount;
                notifyDataSetChanged();
            }
        }
    }

    public int getHeaderCount() {
        return headerCount;
    }

    public int getFooterCount() {
        return footerCount;
    }

    public int getContentCount() {
        return items.size();
    }

    public boolean isHeaderPosition(int position) {
        return headerCount != 0 && position < headerCount;
    }

    public boolean isFooterPosition(int position) {
        // With no footers this is always false, even for positions past the end of the content.
        return footerCount != 0 && position >= headerCount + getContentCount();
    }

    @Nullable
    private RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int typeKey) {
        // onCreateViewHolder has already confirmed that the key exists in headers.
        return headers == null ? null : headers.get(typeKey).create(inflater, parent);
    }

    @Nullable
    private RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, int typeKey) {
        // The key is looked up without a check; onCreateViewHolder sends here every negative key
        // that is not found in headers.
        return footers == null ? null : footers.get(typeKey).create(inflater, parent);
    }

    private ItemViewBinder getBinderOf(@Nullable RecyclerView.ViewHolder holder) {
        // Negative types are header or footer keys, which have no binder.
        if (holder == null || holder.getItemViewType() < 0) {
            return null;
        }
        // Non-negative types index the binder list directly, as set up by getTypeOf.
        return (ItemViewBinder) registry.getBinders().get(holder.getItemViewType());
    }

    public void bindContent(@Nullable RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (holder == null) {
            return;
        }
        final Object item = items.get(position);
        // The holder's view type selects the binder, which is the same binder that created the
        // holder.
        final ItemViewBinder binder = (ItemViewBinder) registry.getBinders().get(holder.getItemViewType());
        binder.bind(holder, position, item, payloads);
    }

    @Nullable
    public final RecyclerView.ViewHolder createContentViewHolder(@NonNull ViewGroup parent, int type) {
        ItemViewBinder binder = (ItemViewBinder) registry.getBinders().get(type);
        // The binder receives a back-reference to this adapter before it creates its holder.
        binder.adapter = this;
        return binder.createViewHolder(inflater, parent);
    }

}
