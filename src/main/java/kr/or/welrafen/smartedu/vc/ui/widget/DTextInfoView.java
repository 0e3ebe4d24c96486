/*
 * Shows the details of one textbook in a single inflated layout: cover picture, created date,
 * rights holder, author line, publisher, curriculum, description and a category icon, plus one
 * action button whose listener, background and text callers set. The view group holds that layout
 * as its only child, sizes itself to it and places it at the top-left corner. Both setBook
 * overloads fill the same child views in the same order from their book type.
 */
package kr.or.welrafen.smartedu.vc.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensalor.android.util.lazy.ImageLoader;

import app.ebook.CategoryResources;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.smartedu.vc.ui.item.BookItem;
import kr.or.welrafen.smartedu.vc.ui.item.ServerBookItem;

public class DTextInfoView extends ViewGroup {
	public View contentView;
	public ImageLoader imageLoader;
	public int coverHeight;
	public int coverWidth;

	public DTextInfoView(Context context) {
		super(context, null);
		this.init();
	}

	public DTextInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init();
	}

	private void init() {
		// Both sizes are read before the ImageLoader is built, since its constructor takes them
		// along with the default cover drawable; getDimension gives a float and the cast drops any
		// fraction.
		this.coverWidth = (int) getResources().getDimension(R.dimen.dtextinfoview_cover_width);
		this.coverHeight = (int) getResources().getDimension(R.dimen.dtextinfoview_cover_height);
		this.imageLoader = new ImageLoader(getContext(), this.coverWidth, this.coverHeight, R.drawable.default_cover);

		// Inflated with no root, so addView gives the child the ViewGroup default layout params,
		// which measureChild later combines with this view's specs.
		this.contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_dtext_info, null);
		this.addView(this.contentView);
	}

	/**
	 * The parts are not trimmed. A null or blank value yields one empty string, so callers treat
	 * it as a single author. String.split drops trailing empty parts, so "A," gives one element
	 * while ",A" gives two with an empty first one.
	 */
	public String[] splitAuthors(String authors) {
		if (authors != null && authors.trim().length() > 0) {
			return authors.split(",");
		} else {
			return new String[] { "" };
		}
	}

	/**
	 * Each button helper looks button_info up again in contentView instead of keeping a reference.
	 */
	public void setOnButtonClickListener(OnClickListener listener) {
		this.contentView.findViewById(R.id.button_info).setOnClickListener(listener);
	}

	public void setButtonBackgroundResource(int resId) {
		this.contentView.findViewById(R.id.button_info).setBackgroundResource(resId);
	}

	/**
	 * The cast requires button_info to be a Button; the other two helpers only need a View.
	 */
	public void setButtonText(int stringResId) {
		((Button) this.contentView.findViewById(R.id.button_info)).setText(stringResId);
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// The bounds passed in are ignored: the child always sits at (0,0) with the size found in
		// onMeasure.
		this.contentView.layout(0, 0, this.contentView.getMeasuredWidth(), this.contentView.getMeasuredHeight());

	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		this.measureChild(this.contentView, widthMeasureSpec, heightMeasureSpec);

		// The group takes exactly the child's measured size, with no padding of its own added.
		this.setMeasuredDimension(this.contentView.getMeasuredWidth(), this.contentView.getMeasuredHeight());
	}

	public void setBook(BookItem book) {
		// A null book leaves every view as it was, so the previous book's details stay on screen.
		if (book == null) {
			return;
		}

		final ImageView imageviewCover = (ImageView) this.contentView.findViewById(R.id.imageview_cover);
		final ImageView imageviewIcon = (ImageView) this.contentView.findViewById(R.id.imageview_icon);

		final TextView textviewCreated = (TextView) this.contentView.findViewById(R.id.textview_created);
		final TextView textviewRightsHolder = (TextView) this.contentView.findViewById(R.id.textview_rights_holder);
		final TextView textviewCreator = (TextView) this.contentView.findViewById(R.id.textview_creator);
		final TextView textviewPublisher = (TextView) this.contentView.findViewById(R.id.textview_publisher);
		final TextView textviewCurriculum = (TextView) this.contentView.findViewById(R.id.textview_curriculum);
		final TextView textviewDescript = (TextView) this.contentView.findViewById(R.id.textview_descript);

		// With an empty or null path the cover view shows the default cover, and a load still
		// running for the previous book no longer lands in it.
		if (!TextUtils.isEmpty(book.getCoverImagePath())) {
			this.imageLoader.DisplayImage(book.getCoverImagePath(), imageviewCover);
		} else {
			this.imageLoader.DisplayImage(null, imageviewCover);
		}

		// Keeps the first 10 characters, for example "2018-03-01 09:00" becomes "2018-03-01". A
		// null or shorter created value is shown as is.
		String strCreated = book.getCreated();
		if (strCreated != null && strCreated.length() >= 10) {
			textviewCreated.setText(strCreated.substring(0, 10));
		} else {
			textviewCreated.setText(strCreated);
		}
		textviewRightsHolder.setText(book.getRightsHolder());

		String[] authors = this.splitAuthors(book.getAuthor());

		// With more than one part the line uses formatted_view_author with the first part and the
		// count of the rest: "A,B,C" gives "A" and 2. With one part the raw author value is shown,
		// and a null author leaves the view empty.
		textviewCreator.setText(authors.length > 1 ? getContext().getResources().getString(R.string.formatted_view_author, authors[0], authors.length - 1) : book.getAuthor());

		textviewPublisher.setText(book.getProducer());
		textviewCurriculum.setText(book.getCurriculum());
		textviewDescript.setText(book.getDescription());

		// getColor turns the color resource chosen for the course name into the value
		// setBackgroundColor needs.
		imageviewIcon.setBackgroundColor(getResources().getColor(CategoryResources.getColorResource(book.getCourseName())));
		imageviewIcon.setImageResource(CategoryResources.getIconResource(book.getCourseName()));
	}

	/**
	 * 교과서 정보창 출력
	 */
	public void setBook(ServerBookItem book) {
		if (book == null) {
			return;
		}

		final ImageView imageviewCover = (ImageView) this.contentView.findViewById(R.id.imageview_cover);
		final ImageView imageviewIcon = (ImageView) this.contentView.findViewById(R.id.imageview_icon);

		final TextView textviewCreated = (TextView) this.contentView.findViewById(R.id.textview_created);
		final TextView textviewRightsHolder = (TextView) this.contentView.findViewById(R.id.textview_rights_holder);
		final TextView textviewCreator = (TextView) this.contentView.findViewById(R.id.textview_creator);
		final TextView textviewPublisher = (TextView) this.contentView.findViewById(R.id.textview_publisher);
		final TextView textviewCurriculum = (TextView) this.contentView.findViewById(R.id.textview_curriculum);
		final TextView textviewDescript = (TextView) this.contentView.findViewById(R.id.textview_descript);

		if (!TextUtils.isEmpty(book.getCoverImagePath())) {
			this.imageLoader.DisplayImage(book.getCoverImagePath(), imageviewCover);
		} else {
			this.imageLoader.DisplayImage(null, imageviewCover);
		}

		String strCreatedDate = book.getCreated();
		// Dates shorter than 10 characters, or null, are shown whole.
		if (strCreatedDate != null && strCreatedDate.length() >= 10) {
			textviewCreated.setText(strCreatedDate.substring(0, 10));
		} else {
			textviewCreated.setText(strCreatedDate);
		}
		textviewRightsHolder.setText(book.getRightsHolder());

		String[] authors = this.splitAuthors(book.getAuthor());

		// Same rule as the other overload: "A,B" shows the formatted string with "A" and 1.
		textviewCreator.setText(authors.length > 1 ? getContext().getResources().getString(R.string.formatted_view_author, authors[0], authors.length - 1) : book.getAuthor());

		textviewPublisher.setText(book.getProducer());
		textviewCurriculum.setText(book.getCurriculum());
		textviewDescript.setText(book.getDescription());

		// Here the icon's color and image are keyed by the subject category instead of a course
		// name.
		imageviewIcon.setBackgroundColor(getResources().getColor(CategoryResources.getColorResource(book.getSubjectCategory())));
		imageviewIcon.setImageResource(CategoryResources.getIconResource(book.getSubjectCategory()));
	}

}
