/*
 * Inflates activity_opinion_feedback unattached and resolves its title bar binding, feedback input
 * field, word count text and submit button once in the constructor, exposing them as final fields.
 */
package com.ll.tools.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ll.tools.R;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/** View binding of activity_opinion_feedback. */
public final class ActivityOpinionFeedbackBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LayoutToolsTitleBarBinding titleBar;

  @NonNull
  public final EditText feedbackInput;

  @NonNull
  public final TextView wordCount;

  @NonNull
  public final TextView submitButton;

  private ActivityOpinionFeedbackBinding(@NonNull View root) {
    // Requires a LinearLayout root element; any other type throws on this cast.
    rootView = (LinearLayout) root;
    titleBar = LayoutToolsTitleBarBinding.bind(root.findViewById(R.id.title_bar));
    feedbackInput = root.findViewById(R.id.feedback_input);
    wordCount = root.findViewById(R.id.word_count);
    submitButton = root.findViewById(R.id.submit_button);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOpinionFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    // Given no parent, the view tree is left for the caller to attach via getRoot().
    return new ActivityOpinionFeedbackBinding(inflater.inflate(R.layout.activity_opinion_feedback, null, false));
  }
}
