package com.zaldenia.playads.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Looks resources up by name in the host app's package, so the SDK needs no R class of its own.
 */
public class Res {

    private Res() {
    }

    public static int layoutId(Context ctx, String name) {
        return id(ctx, name, "layout");
    }

    /** Returns 0 when the app has no drawable of that name. */
    public static int drawableId(Context ctx, String name) {
        return id(ctx, name, "drawable");
    }

    public static int dpPxSize(Context ctx, String name) {
        // A missing dimen resolves to id 0, and getDimensionPixelSize then throws
        // Resources.NotFoundException.
        return ctx.getResources().getDimensionPixelSize(id(ctx, name, "dimen"));
    }

    public static Animation animation(Context ctx, String name) {
        // A missing anim resolves to 0, and loading it throws Resources.NotFoundException.
        return AnimationUtils.loadAnimation(ctx, id(ctx, name, "anim"));
    }

    public static View findViewById(View root, String name) {
        return root.findViewById(id(root.getContext(), name, "id"));
    }

    public static View inflate(Context ctx, String name) {
        return inflate(ctx, name, null);
    }

    public static View inflate(Context ctx, String name, ViewGroup root) {
        // When root is given, the layout is attached to it and root is returned, not the new view.
        return LayoutInflater.from(ctx).inflate(layoutId(ctx, name), root);
    }

    private static int id(Context ctx, String name, String type) {
        // getIdentifier returns 0 when no resource has that name and type.
        return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
    }
}
