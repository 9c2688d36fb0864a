/*
 * Shows a loaded photo through a chain of GPU filters, lets the user tune it in slide-in tool
 * panels, and saves the settings and a rendered thumbnail. load stores the file name before the
 * view exists; onViewCreated then binds views, wires listeners and creates the first GPUImageView
 * in initUI, and finally loadImage decodes the file, restores saved settings into mParams and
 * builds the preview with cropBitmap. Every panel writes into the one shared mParams, either
 * through getValues or straight from its callback. It then calls updateFilters, which only pushes
 * values into the existing filters, or createFilters or cropBitmap, which rebuild filters or the
 * whole view. onClickSave runs the same straighten, crop and filter steps on MainActivity's
 * original bitmap.
 */
package com.pellevan.hypocam.edit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.isseiaoki.simplecropview.CropImageView;
import com.squareup.picasso.Picasso;
import com.pellevan.hypocam.ImageTools;
import com.pellevan.hypocam.MainActivity;
import com.pellevan.hypocam.MyFragment;
import com.pellevan.hypocam.QuestionFragment;
import com.pellevan.hypocam.R;
import com.pellevan.hypocam.album.AlbumHelper;
import com.pellevan.hypocam.gpu.MyGPUAdjustFilter;
import com.pellevan.hypocam.gpu.MyGPUBlendFilter;
import com.pellevan.hypocam.gpu.MyGPUImageGrayscaleFilter;
import com.pellevan.hypocam.gpu.MyGPUVignetteFilter;

import java.io.File;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class EditFragment extends MyFragment {
  @BindView(R.id.orgView) ImageView mOrgView;
  @BindView(R.id.process_list) EditProcessView mProcessList;
  @BindView(R.id.filter_list) EditFilterView mFilterList;
  @BindView(R.id.adjustment) FrameLayout mAdjustmentContainer;
  /**
   * Not reused: cropBitmap removes it from layoutView and initGPU adds a new instance, so every
   * crop, rotate or reset change swaps this reference.
   */
  private GPUImageView mGpuImageView;
  private String mFilename;

  /**
   * The five filter fields are replaced on each createFilters call. The lookup and grain filters
   * may exist without being in the active group, in which case updateFilters sets values that have
   * no visible effect.
   */
  private MyGPUAdjustFilter mAdjustFilter;
  private MyGPUVignetteFilter mVignetteFilter;
  private GPUImageLookupFilter mLookupFilter;
  private MyGPUImageGrayscaleFilter mGreyscaleFilter;
  private MyGPUBlendFilter mGrainFilter;

  /**
   * Holds every edit setting; AlbumHelper.loadEffect fills it on load, saveEffect stores it on
   * save, and reset and the compare button replace the whole object.
   */
  private Params mParams = new Params();
  /**
   * Keeps the edited settings while the compare button is held, so they can be put back on
   * release.
   */
  private Params mSavedParams;
  /** The crop as cropBitmap remapped it for the base rotation, so that saving keeps what shows. */
  private RectF mCropRegion;

  /**
   * mCurrentPanel is the open tool panel and mIntensityPanel the filter intensity slider; each is
   * non-null only while its panel is shown, and onBackPressed tests them in that order.
   */
  private ViewGroup mCurrentPanel, mIntensityPanel;
  /**
   * Set by any filter, panel or reset change; only onClickClose reads it, to decide whether to ask
   * before discarding.
   */
  private boolean mChanged = false;
  /**
   * Index from EditProcessView of the tool last opened, or -1; getValues uses it to pick the
   * field, and it returns to -1 only when the panel's slide-out ends.
   */
  private int mCurrentProcess = -1;

  static final private String FRAGMENT_DIALOG = "dialog";

  public static EditFragment newInstance() {
    return new EditFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_edit, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    ButterKnife.bind(this, view);
    initUI();
    MainActivity.invokeInit();
    Answers.getInstance().logContentView(new ContentViewEvent().putContentName("ux_edit"));
    loadImage(mFilename);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  /**
   * Back closes the intensity slider first, then the tool panel, and defers to the superclass only
   * when neither is open. A ProcessNoise panel may handle back itself; it is closed only when it
   * returns false.
   */
  @Override
  public boolean onBackPressed() {
    boolean ret = false;

    if(mIntensityPanel != null) {
      // close intensity panel
      closeFilterIntensity();
      ret = true;
    } else if(mCurrentPanel != null) {
      if (mCurrentPanel instanceof ProcessNoise) ret = ((ProcessNoise) mCurrentPanel).onBackPressed();
      if(!ret) {
        closePanel();
        ret = true;
      }
    }

    return ret ? true : super.onBackPressed();
  }

  /**
   * A fresh Params also clears crop and rotation, so cropBitmap must rebuild the preview from the
   * unrotated, uncropped original, not just refresh the filters.
   */
  @OnClick(R.id.edit_reset) void onClickReset() {
    mParams = new Params();
    mChanged = true;
    cropBitmap();
    updateColorFilter();
    updateFilters();
    mFilterList.setCurrent(0);
  }

  /**
   * Asks for confirmation only when something changed; the screen is left only on OK, and Cancel
   * keeps the edits.
   */
  @OnClick(R.id.edit_close) void onClickClose() {
    if(mChanged) {
      QuestionFragment frag = QuestionFragment.newInstance("ARE YOU SURE TO LOSE YOUR CHANGES?");
      frag.setOnResultListener(new QuestionFragment.OnResultListener() {
        @Override
        public void onOk() {
          getActivity().getSupportFragmentManager().popBackStack();
        }

        @Override
        public void onCancel() {
        }
      });
      frag.show(getChildFragmentManager(), FRAGMENT_DIALOG);
    }
    else {
      getActivity().getSupportFragmentManager().popBackStack();
    }
  }

  @OnClick(R.id.edit_save) void onClickSave() {
    // Settings are stored before rendering, so they persist even if the thumbnail step below
    // fails.
    AlbumHelper.saveEffect(mFilename, mParams);

    try {
      Bitmap orgBitmap = MainActivity.invokeGetOrgBitmap();

      // CROP
      Bitmap bitmap = straightenedImage(orgBitmap, false);
      if (mParams.cropRect != null) {
        // Uses mCropRegion, the rect cropBitmap already remapped for the base rotation, so the
        // saved crop matches the preview; it relies on cropBitmap having run after cropRect last
        // changed.
        bitmap = ImageTools.cropImage(bitmap, mCropRegion, false);
      }

      // Renders offscreen through the same filter group shown on screen.
      Bitmap result = mGpuImageView.getGPUImage().getBitmapWithFilterApplied(bitmap);

      String thumb_filename = AlbumHelper.saveJpegThumbnail(getActivity(), mFilename, result);

      result.recycle();

      // Clears Picasso's cached copy so the album shows the new thumbnail.
      Picasso.with(getContext()).invalidate("file://" + thumb_filename);
    } catch(Exception ex) {
      // Errors and out-of-memory are swallowed: no thumbnail is written, but the screen still
      // closes below.
      Log.d("Analog BlackWhite", String.valueOf(ex.getMessage()));
    } catch(OutOfMemoryError err) {
    }
    getActivity().getSupportFragmentManager().popBackStack();
  }

  /**
   * The image is deleted only if the user confirms, and then the screen closes.
   */
  @OnClick(R.id.edit_delete) void onClickDelete() {
    QuestionFragment frag = QuestionFragment.newInstance("ARE YOU SURE TO DELETE?");
    frag.setOnResultListener(new QuestionFragment.OnResultListener() {
      @Override
      public void onOk() {
        AlbumHelper.deleteImageFilename(mFilename);
        getActivity().getSupportFragmentManager().popBackStack();
      }

      @Override
      public void onCancel() {
      }
    });
    frag.show(getChildFragmentManager(), FRAGMENT_DIALOG);
  }

  /**
   * Creates no objects, only copies each mParams value into the current filter instances and
   * requests a redraw, so slider moves can call it often. createFilters must have run first, since
   * all five fields are used.
   */
  private void updateFilters() {
    mLookupFilter.setIntensity(mParams.filterIntensity);

    mGreyscaleFilter.setColor(mParams.color);

    mAdjustFilter.setAdjust(0, mParams.contrast, mParams.exposure);
    mAdjustFilter.setFade(mParams.fade);
    mAdjustFilter.setTone(mParams.tone);
    mAdjustFilter.setHiglightsShadows(mParams.highlights, mParams.shadows);

    mVignetteFilter.setVignetteIntensity(mParams.vignette);

    mGrainFilter.setOpacity(mParams.noiseIntensity);

    mGpuImageView.requestRender();
  }

  /**
   * A colour filter change needs a new lookup bitmap, so this is a full rebuild of the filter
   * group.
   */
  private void updateColorFilter() {
    createFilters();
  }

  /**
   * Builds a new group in a fixed order (lookup, greyscale, adjust, vignette, grain), where each
   * stage works on the previous stage's output. The lookup stage is added only when filterIndex is
   * not 0. Grain is added only when a noise is chosen and its texture decodes. The final
   * updateFilters gives the new instances the current values.
   */
  private void createFilters() {
    // LUT FILTER
    if(mLookupFilter != null) mLookupFilter.recycleBitmap();  // release bitmap
    GPUImageFilterGroup group = new GPUImageFilterGroup();

    mLookupFilter = new GPUImageLookupFilter();
    mLookupFilter.setIntensity(mParams.filterIntensity);
    if (mParams.filterIndex != 0) {
      // The filter list maps the index to a drawable resource holding the lookup table.
      int id = mFilterList.getCurrentFilterId(mParams.filterIndex);
      Bitmap bitmap = null;
      try {
        // Decode errors, including out of memory, are caught, which leaves bitmap null.
        bitmap = BitmapFactory.decodeResource(getContext().getResources(), id);
      } catch(Exception | OutOfMemoryError err) {
      }

      mLookupFilter.setBitmap(bitmap);
      group.addFilter(mLookupFilter);
    }

    // GREYSCALE
    mGreyscaleFilter = new MyGPUImageGrayscaleFilter();
    group.addFilter(mGreyscaleFilter);

    // ADJ: CONTRAST /EXPOSURE
    mAdjustFilter = new MyGPUAdjustFilter();
    group.addFilter(mAdjustFilter);

    // VIGNETTE
    mVignetteFilter = new MyGPUVignetteFilter();
    // Vignette shape is fixed here: centred, from 0.3 to 0.75; only its intensity comes from
    // mParams.
    mVignetteFilter.setVignetteCenter(new PointF(0.5f, 0.5f));
    mVignetteFilter.setVignetteStart(0.3f);
    mVignetteFilter.setVignetteEnd(0.75f);
    group.addFilter(mVignetteFilter);

    // GRAIN
    mGrainFilter = new MyGPUBlendFilter();
    // noiseIndex indexes EditNoiseView.mNoiseId directly, so it must lie within that array.
    if (mParams.noiseIndex != EditNoiseView.EDIT_NOISE_NONE) {
      Bitmap bitmap = null;
      try {
        bitmap = BitmapFactory.decodeResource(getResources(), EditNoiseView.mNoiseId[mParams.noiseIndex]);
      } catch(Exception | OutOfMemoryError err) {
      }

      if (bitmap != null) {
        mGrainFilter.setBitmap(bitmap);
        mGrainFilter.setOpacity(mParams.noiseIntensity);
        group.addFilter(mGrainFilter);
      }
    }

    // Replaces the previous group on the view.
    mGpuImageView.setFilter(group);
    updateFilters();
  }

  /**
   * Callers must configure the panel after this call, because the casts in openExposure and
   * similar methods read mCurrentPanel, which is set here. The process and filter lists are hidden
   * only when the slide-in ends, so they stay visible during the animation.
   */
  private void openPanel(ViewGroup view)
  {
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT);
    view.setLayoutParams(params);
    mAdjustmentContainer.addView(view);
    mAdjustmentContainer.setVisibility(View.VISIBLE);
    mCurrentPanel = view;

    Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.edit_panel_in);
    mAdjustmentContainer.startAnimation(anim);
    anim.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        mProcessList.setVisibility(View.GONE);
        mFilterList.setVisibility(View.GONE);
      }
    });
  }

  /**
   * Shared by the single-slider tools. Accept and cancel both just close, and cancel restores
   * nothing, since each change was already written to mParams. onValueChanged goes through
   * getValues, which needs mCurrentProcess set before the panel opened.
   */
  private void openValuePanel(String label) {
    ProcessValue view = new ProcessValue(getContext());
    openPanel(view);
    view.setLabel(label);
    view.setOnProcessPanelListener(new ProcessValue.OnProcessPanelListener() {
      @Override
      public void onAccepted() {
        closePanel();
      }

      @Override
      public void onCanceled() {
        closePanel();
      }

      @Override
      public void onValueChanged(float value) {
        Log.d("", "Value changed: " + value);
        getValues();
        mChanged = true;
      }
    });
  }

  /**
   * Lists reappear at once, but the panel is removed and mCurrentProcess cleared only when the
   * slide-out ends.
   */
  private void closePanel()
  {
    if(mCurrentPanel != null) {
      mProcessList.setVisibility(View.VISIBLE);
      mFilterList.setVisibility(View.VISIBLE);

      Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.edit_panel_out);
      mAdjustmentContainer.startAnimation(anim);
      anim.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
          mAdjustmentContainer.removeView(mCurrentPanel);
          mCurrentPanel = null;
          mAdjustmentContainer.setVisibility(View.GONE);
          mCurrentProcess = -1;
        }
      });
    }
  }

  /**
   * openPanel overwrites mCurrentPanel, so its previous value is kept in tmp and restored below.
   * The new slider is then tracked in mIntensityPanel, and back press and closeFilterIntensity act
   * on it rather than on a tool panel.
   */
  private void openFilterIntensity() {
      ViewGroup tmp = mCurrentPanel;
      ProcessValue view = new ProcessValue(getContext());
      openPanel(view);
      view.setOnProcessPanelListener(new ProcessValue.OnProcessPanelListener() {
      @Override
      public void onAccepted() {
        closeFilterIntensity();
      }

      @Override
      public void onCanceled() {
        closeFilterIntensity();
      }

      @Override
      public void onValueChanged(float value) {
        // Intensity is written directly rather than through getValues, and only updateFilters
        // runs, since the lookup bitmap is unchanged.
        mParams.filterIntensity = value;
        updateFilters();
        mChanged = true;
      }
    });

    mIntensityPanel = mCurrentPanel;
    mCurrentPanel = tmp;
    // The slider runs from 0 to 1, with 1.0 as its third value.
    view.setValue(mParams.filterIntensity, 0.0f, 1.0f,1.0f);
    view.setLabel(mFilterList.getCurrentFilterLabel());
  }

  /**
   * Mirrors closePanel for the intensity slider but leaves mCurrentProcess alone.
   */
  private void closeFilterIntensity()
  {
    if(mIntensityPanel != null) {
      mProcessList.setVisibility(View.VISIBLE);
      mFilterList.setVisibility(View.VISIBLE);

      Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.edit_panel_out);
      mAdjustmentContainer.startAnimation(anim);
      anim.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
          mAdjustmentContainer.removeView(mIntensityPanel);
          mIntensityPanel = null;
          mAdjustmentContainer.setVisibility(View.GONE);
        }
      });
    }
  }

  private void openExposure() {
    // The cast below works because openValuePanel has just made this ProcessValue the
    // mCurrentPanel; the same holds for the other slider openers.
    openValuePanel("EXPOSURE");
    ((ProcessValue)mCurrentPanel).setValue(mParams.exposure, -1.0f, 1.0f, 0.0f);
  }

  private void openContrast() {
    // Contrast is the only slider whose range does not start at 0 or -1: 0.5 to 1.5 with 1.0 as
    // the third value.
    openValuePanel("CONTRAST");
    ((ProcessValue)mCurrentPanel).setValue(mParams.contrast, 0.5f, 1.5f, 1.0f);
  }

  private void openTone() {
    openValuePanel("TONE");
    ((ProcessValue)mCurrentPanel).setValue(mParams.tone, -1.0f, 1.0f, 0.0f);
  }

  private void openVignette() {
    openValuePanel("VIGNETTE");
    ((ProcessValue)mCurrentPanel).setValue(mParams.vignette, 0.0f, 1.0f, 0.0f);
  }

  private void openFade() {
    // Fade uses the widest range, 0 to 10.
    openValuePanel("FADE");
    ((ProcessValue)mCurrentPanel).setValue(mParams.fade, 0.0f, 10.0f, 0.0f);
  }

  private void openHighlights() {
    openValuePanel("HIGHLIGHTS");
    ((ProcessValue)mCurrentPanel).setValue(mParams.highlights, 0.0f, 1.0f, 0.0f);
  }

  private void openShadows() {
    openValuePanel("SHADOWS");
    ((ProcessValue)mCurrentPanel).setValue(mParams.shadows, 0.0f, 1.0f, 0.0f);
  }

  /**
   * getValues copies ProcessColor's value into mParams.color, which updateFilters passes to the
   * greyscale filter.
   */
  private void openColor() {
    ProcessColor view = new ProcessColor(getContext());
    openPanel(view);
    view.setLabel("COLOR FILTER");
    view.setOnProcessPanelListener(new ProcessColor.OnProcessPanelListener() {
      @Override
      public void onAccepted() {
        closePanel();
      }

      @Override
      public void onCanceled() {
        closePanel();
      }

      @Override
      public void onValueChanged(float value) {
        Log.d("", "Value changed: " + value);
        getValues();
        mChanged = true;
      }
    });
    view.setValue(mParams.color);
  }

  private void openNoise() {
    ProcessNoise view = new ProcessNoise(getContext());
    openPanel(view);
    view.setLabel("GRAIN");
    view.setOnProcessPanelListener(new ProcessNoise.OnProcessPanelListener() {
      @Override
      public void onAccepted() {
        closePanel();
      }

      @Override
      public void onCanceled() {
        closePanel();
      }

      @Override
      public void onValueChanged(float value) {
        // A new grain texture means a new bitmap, and possibly adding or removing the grain stage,
        // so the group is rebuilt only when the index changed. Intensity alone goes through
        // updateFilters via getValues.
        int old_grain = mParams.noiseIndex;
        Log.d("", "Value changed: " + value);
        getValues();
        mChanged = true;
        if(old_grain != mParams.noiseIndex)
          createFilters();
      }
    });

    view.setValue(mParams.noiseIndex, mParams.noiseIntensity);
  }

  private void openCrop() {
    ProcessCrop view = new ProcessCrop(getContext());
    openPanel(view);
    view.setLabel("CROP");
    view.setOnProcessPanelListener(new ProcessCrop.OnProcessPanelListener() {
      @Override
      public void onAccepted() {
        closePanel();
      }

      @Override
      public void onCanceled() {
        closePanel();
      }

      @Override
      public void onCropValueChanged(RectF rect) {
        // The rect is stored before getValues records cropIndex, and cropBitmap then rebuilds the
        // preview from it.
        mParams.cropRect = rect;
        getValues();
        cropBitmap();
        mChanged = true;
      }
    });

    // The crop panel edits on MainActivity's greyed bitmap in the layout's CropImageView, not on
    // the GPU preview.
    Bitmap orgBitmap = MainActivity.invokeGetGreyedBitmap();
    view.setView((CropImageView)getView().findViewById(R.id.cropImageView), orgBitmap);
    view.setValue(mParams.cropIndex);
  }

  private void openRotate() {
    ProcessRotate view = new ProcessRotate(getContext());
    openPanel(view);
    view.setLabel("ROTATE");
    view.setOnProcessPanelListener(new ProcessRotate.OnProcessPanelListener() {
      @Override
      public void onAccepted() {
        closePanel();
      }

      @Override
      public void onCanceled() {
        closePanel();
      }

      @Override
      public void onRotateValueChanged(int straightenBaseRotation, float straightenRotation) {
        // Both angles feed cropBitmap, because the base rotation also decides how cropRect is
        // remapped.
        mParams.straightenBaseRotation = straightenBaseRotation;
        mParams.straightenRotation = straightenRotation;
        cropBitmap();
        mChanged = true;
      }
    });
    view.setValue(mParams.straightenBaseRotation, mParams.straightenRotation);
    Bitmap orgBitmap = MainActivity.invokeGetGreyedBitmap();
    // The rotate panel also receives the current crop rect.
    view.setView((ImageView)getView().findViewById(R.id.straightenImageView), (GridView)getView().findViewById(R.id.gridView), orgBitmap, mParams.cropRect);
  }

  /**
   * Only 90, 180 and 270 turn the image; any other base value leaves it upright. The fine angle is
   * applied afterwards to the already-turned bitmap.
   */
  private Bitmap straightenedImage(Bitmap bitmap, boolean recycle) {
    Bitmap result = bitmap;

    // Base rotation
    switch (mParams.straightenBaseRotation) {
      case 90:
        result = ImageTools.rotateImage(result, 90, recycle);
        break;

      case 180:
        result = ImageTools.rotateImage(result, 180, recycle);
        break;

      case 270:
        result = ImageTools.rotateImage(result, 270, recycle);
        break;

      default:
        break;
    }

    // Fine angles from -0.01 to 0.01 degrees count as none and skip the resampling pass.
    if(mParams.straightenRotation >= -0.01 && mParams.straightenRotation <= 0.01) return result;

    result = straightenImage(result, mParams.straightenRotation, recycle);
    return result;
  }

  /**
   * Returns the input unchanged for 0 degrees or when allocation fails, and recycles the input
   * only when recycle is true and a result was made.
   */
  public static Bitmap straightenImage(Bitmap bitmap, float degrees, boolean recycle) {
    if (degrees != 0) {
      float angle = degrees;

      float width = bitmap.getWidth();
      float height = bitmap.getHeight();

      // Makes width the shorter side, so the scale is computed the same way for portrait and
      // landscape.
      if (width > height) {
        width = bitmap.getHeight();
        height = bitmap.getWidth();
      }

      // CALC ANGLE
      float tmpRad1 = (float) Math.atan(height / width);
      double tmpRad2 = Math.toRadians(angle);
      float len1 = width / 2.0f / (float) Math.cos(tmpRad1 - Math.abs(tmpRad2));
      float len2 = (float) Math.sqrt(Math.pow(width / 2.0, 2.0) + Math.pow(height / 2.0, 2.0));
      float scale = len2 / len1;

      Log.d("Analog BlackWhite", "straigthen : " + angle + " : " + scale);

      Matrix matrix = new Matrix();
      // Moves the centre to the origin, rotates and scales about it, then moves it back, so the
      // turn is around the image centre.
      matrix.setTranslate(-bitmap.getWidth() / 2, -bitmap.getHeight() / 2);
      matrix.postRotate(angle);
      matrix.postScale(scale, scale);
      matrix.postTranslate(bitmap.getWidth() / 2, bitmap.getHeight() / 2);

      Bitmap result = null;
      try {
        // The output keeps the input's size, and it is filled white first so any uncovered corner
        // shows white.
        result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(new Rect(0, 0, result.getWidth(), result.getHeight()), paint);
        canvas.drawBitmap(bitmap, matrix, paint);

        Log.d("Analog BlackWhite", " result " + bitmap.getWidth() + " " + bitmap.getHeight() + " === " +
                result.getWidth() + " " + result.getHeight());
      } catch(OutOfMemoryError | Exception err) {
      }
      if(result != null) {
        if (recycle) {
          bitmap.recycle();
        }
        bitmap = result;
      }
    }
    return bitmap;
  }

  /**
   * Rebuilds the preview from scratch: a new GPUImageView with fresh filters, then the
   * straightened original, cropped when a crop is set. The view's ratio is taken from the final
   * bitmap so its aspect matches. mCropRegion changes only when cropRect is set, and save ignores
   * it otherwise.
   */
  private void cropBitmap() {
    ((FrameLayout)getView().findViewById(R.id.layoutView)).removeView(mGpuImageView);
    mGpuImageView = null;
    initGPU();

    Bitmap orgBitmap = MainActivity.invokeGetOrgBitmap();

    // CROP
    Bitmap bitmap = straightenedImage(orgBitmap, false);

    if(mParams.cropRect == null) {
      mGpuImageView.setRatio((float)bitmap.getWidth() / bitmap.getHeight());
      mGpuImageView.setImage(bitmap);
    } else {
      // cropRect holds fractions of the image and is remapped into the frame turned clockwise.
      // Example at 90: left 0.1, top 0.2, right 0.5, bottom 0.6 gives left 0.4, right 0.8, top 0.1,
      // bottom 0.5.
      RectF region = new RectF();

      // Base rotation
      if(mParams.straightenBaseRotation == 90) {
        region.left = 1.0f - mParams.cropRect.bottom;
        region.right = 1.0f - mParams.cropRect.top;
        region.top = mParams.cropRect.left;
        region.bottom = mParams.cropRect.right;
      } else if(mParams.straightenBaseRotation == 180) {
        // Example at 180: left 0.1, top 0.2, right 0.5, bottom 0.6 gives left 0.5, right 0.9, top
        // 0.4, bottom 0.8.
        region.left  = 1.0f - mParams.cropRect.right;
        region.right = 1.0f - mParams.cropRect.left;
        region.top   = 1.0f - mParams.cropRect.bottom;
        region.bottom = 1.0f - mParams.cropRect.top;
      } else if (mParams.straightenBaseRotation == 270) {
        // Example at 270: left 0.1, top 0.2, right 0.5, bottom 0.6 gives left 0.2, right 0.6, top
        // 0.5, bottom 0.9.
        region.left = mParams.cropRect.top;
        region.right = mParams.cropRect.bottom;
        region.top = 1.0f - mParams.cropRect.right;
        region.bottom = 1.0f - mParams.cropRect.left;
      } else {
        // For 0 and any other value, region is the same object as mParams.cropRect, not a copy.
        region = mParams.cropRect;
      }

      mCropRegion = region;
      bitmap = ImageTools.cropImage(bitmap, region, false);

      mGpuImageView.setRatio((float) bitmap.getWidth() / bitmap.getHeight());
      mGpuImageView.setImage(bitmap);
    }

    updateColorFilter();
    updateFilters();
  }

  /**
   * Copies the open panel's value into the field for mCurrentProcess. The indices must match the
   * switch in initUI, and each cast assumes the panel type opened for that index. PROCESS_ROTATE
   * is absent because rotation arrives through onRotateValueChanged.
   */
  private void getValues() {
    if(mCurrentProcess >= 0) {
      switch(mCurrentProcess) {
        case EditProcessView.PROCESS_EXPOSURE:
          mParams.exposure = ((ProcessValue)mCurrentPanel).getValue();
          break;

        case EditProcessView.PROCESS_CONTRAST:
          mParams.contrast = ((ProcessValue)mCurrentPanel).getValue();
          break;

        case EditProcessView.PROCESS_CROP:
          mParams.cropIndex = ((ProcessCrop)mCurrentPanel).getValue();
          break;

        case EditProcessView.PROCESS_COLOR:
          mParams.color = ((ProcessColor)mCurrentPanel).getValue();
          break;

        case EditProcessView.PROCESS_FADE:
          mParams.fade = ((ProcessValue)mCurrentPanel).getValue();
          break;

        case EditProcessView.PROCESS_NOISE:
          mParams.noiseIndex = ((ProcessNoise)mCurrentPanel).getValue();
          mParams.noiseIntensity = ((ProcessNoise)mCurrentPanel).getIntensity();
          break;

        case EditProcessView.PROCESS_VIGNETTE:
          mParams.vignette = ((ProcessValue)mCurrentPanel).getValue();
          break;

        case EditProcessView.PROCESS_HIGHLIGHTS:
          mParams.highlights = ((ProcessValue)mCurrentPanel).getValue();
          break;

        case EditProcessView.PROCESS_SHADOWS:
          mParams.shadows = ((ProcessValue)mCurrentPanel).getValue();
          break;

        case EditProcessView.PROCESS_TONE:
          mParams.tone = ((ProcessValue)mCurrentPanel).getValue();
          break;
      }

      updateFilters();
    }
  }

  /**
   * Both listeners write into mParams, and each must run before the GPU view exists only in the
   * sense that initGPU follows them here.
   */
  private void initUI() {
    mFilterList.setOnFilterListener(new EditFilterView.OnFilterListener() {
      @Override
      public void onFilterChanged(int value, boolean the_same) {
        mChanged = true;
        mParams.filterIndex = value;

        // Tapping the already-selected filter, other than entry 0, opens its intensity slider; any
        // other choice rebuilds the group for the new lookup bitmap.
        if(value != 0 && the_same) {
          openFilterIntensity();
        }
        else {
          updateColorFilter();
        }
      }
    });
    mProcessList.setOnProcessListener(new EditProcessView.OnProcessListener() {
      @Override
      public void onProcessChanged(int value) {
        // Recorded before opening so that getValues in the panel callbacks knows which field to
        // update.
        mCurrentProcess = value;
        switch(value) {
          case EditProcessView.PROCESS_EXPOSURE:
            openExposure();
            break;

          case EditProcessView.PROCESS_CONTRAST:
            openContrast();
            break;

          case EditProcessView.PROCESS_CROP:
            openCrop();
            break;

          case EditProcessView.PROCESS_ROTATE:
            openRotate();
            break;

          case EditProcessView.PROCESS_COLOR:
            openColor();
            break;

          case EditProcessView.PROCESS_FADE:
            openFade();
            break;

          case EditProcessView.PROCESS_NOISE:
            openNoise();
            break;

          case EditProcessView.PROCESS_VIGNETTE:
            openVignette();
            break;

          case EditProcessView.PROCESS_HIGHLIGHTS:
            openHighlights();
            break;

          case EditProcessView.PROCESS_SHADOWS:
            openShadows();
            break;

          case EditProcessView.PROCESS_TONE:
            openTone();
            break;
        }
      }
    });

    // loadImage, called after initUI, uses mGpuImageView, so it must exist by then.
    initGPU();

    // While the compare button is held, default settings replace mParams and only the filters are
    // rebuilt. The image itself is not rebuilt, so the current crop and rotation stay visible.
    // Returning false leaves the touch unconsumed.
    getView().findViewById(R.id.edit_org).setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
          mSavedParams = mParams;
          mParams = new Params();
          updateColorFilter();
          updateFilters();
          mGpuImageView.requestRender();
          getView().findViewById(R.id.edit_org).setSelected(true);
        } else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
          mParams = mSavedParams;
          updateColorFilter();
          updateFilters();
          mGpuImageView.requestRender();
          getView().findViewById(R.id.edit_org).setSelected(false);
        }
        return false;
      }
    });
  }

  /**
   * Must be called before the view is created, since onViewCreated passes mFilename to loadImage.
   */
  public void load(String filename) {
    mFilename = filename;
  }

  /**
   * A null name loads nothing and shows no dialog.
   */
  private void loadImage(String filename) {
    if(filename != null) {
      // Both bounds are set to the longer display side, so the decoded size is limited by the
      // screen in either orientation; MainActivity.invokeLoad is the fallback decoder.
      int size = Math.max(getContext().getResources().getDisplayMetrics().widthPixels, getContext().getResources().getDisplayMetrics().heightPixels);
      Bitmap bitmap = ImageTools.loadBitmap(getContext(), Uri.fromFile(new File(filename)), size, size);
      if (bitmap == null) bitmap = MainActivity.invokeLoad(filename, size, size);
      if (bitmap != null) {
        AlbumHelper.loadEffect(filename, mParams);

        mGpuImageView.setRatio((float) bitmap.getWidth() / bitmap.getHeight());
        mGpuImageView.setImage(bitmap);

        MainActivity.invokeSetBitmap(bitmap);

        // The local bitmap can be recycled here because cropBitmap replaces the view just set and
        // renders from MainActivity.invokeGetOrgBitmap instead.
        bitmap.recycle();

        cropBitmap();
        updateColorFilter();
        mFilterList.setCurrent(mParams.filterIndex);
      } else {
        // On decode failure the plain image view is shown, and the error dialog's OK leaves the
        // screen.
        mOrgView.setVisibility(View.VISIBLE);

        ErrorDialog.newInstance("Problem to load picture file!").show(getChildFragmentManager(), FRAGMENT_DIALOG);
      }
    }
  }

  /**
   * The view is inserted at index 0 so it is drawn beneath the other children of layoutView. It
   * ends with createFilters because a new view has no filter group.
   */
  private void initGPU() {
    ((FrameLayout)getView().findViewById(R.id.layoutView)).addView(mGpuImageView = new GPUImageView(getContext()), 0);
    mGpuImageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
    mGpuImageView.setBackgroundColor(0.0f, 0.0f, 0.0f);
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT);
    params.gravity = Gravity.CENTER;
    mGpuImageView.setLayoutParams(params);
    createFilters();
  }

  /**
   * Message dialog whose OK button also pops the host activity's back stack, closing the edit
   * screen.
   */
  public static class ErrorDialog extends DialogFragment {
    private static final String ARG_MESSAGE = "message";

    public static ErrorDialog newInstance(String message) {
      ErrorDialog dialog = new ErrorDialog();
      Bundle args = new Bundle();
      // The message travels in the arguments bundle, so onCreateDialog can still read it if the
      // fragment is recreated.
      args.putString(ARG_MESSAGE, message);
      dialog.setArguments(args);
      return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
      final Activity activity = getActivity();
      return new AlertDialog.Builder(activity)
              .setMessage(getArguments().getString(ARG_MESSAGE))
              .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                  getActivity().getSupportFragmentManager().popBackStack();
                }
              })
              .create();
    }
  }
}
