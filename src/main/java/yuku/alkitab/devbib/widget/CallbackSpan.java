package yuku.alkitab.devbib.widget;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A link in a textview which, when clicked, will invoke a callback along with a data object.
 */

public class CallbackSpan extends ClickableSpan {
	/**
	 * Passed back unchanged to the listener on every click.
	 */
	final Object data_;
	private OnClickListener onClickListener_;

	public CallbackSpan(Object data, OnClickListener onClickListener) {
		data_ = data;
		onClickListener_ = onClickListener;
	}

	@Override public void onClick(View widget) {
		// A null listener is allowed; clicks then do nothing.
		if (onClickListener_ != null) {
			onClickListener_.onClick(widget, data_);
		}
	}

	public interface OnClickListener {
		void onClick(View widget, Object data);
	}
}
