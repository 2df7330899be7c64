/*
 * RequestOptions subclass that adds no options and is marked Cloneable.
 */
package com.app.presenter;

import com.bumptech.glide.request.RequestOptions;

public final class GlideOptions extends RequestOptions implements Cloneable {
}
