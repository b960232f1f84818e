/*
 * Chooses an image transcoder for a given image format by trying sources in a fixed order: the
 * optional caller-supplied factory, then a transcoder picked by the optional numeric type, then
 * the default transcoder if the device supports it, and finally the JPEG transcoder built with
 * maxBitmapSize. Each step runs only when every earlier step returned null. All settings are fixed
 * at construction and read by every step.
 */
package com.app.core;

import com.facebook.infer.annotation.Nullsafe;

import javax.annotation.Nullable;

/**
 * Implementation of ImageTranscoderFactory that supports a user provided ImageTranscoderFactory
 * and otherwise falls back to the built-in transcoders.
 */
@Nullsafe(Nullsafe.Mode.STRICT)
public class MultiImageTranscoderFactory implements ImageTranscoderFactory {
    private final int maxBitmapSize;
    private final boolean useDownSampling;
    @Nullable private final ImageTranscoderFactory primaryFactory;
    /**
     * Null skips the typed step. 0 selects the default transcoder and 1 selects the JPEG
     * transcoder. Any other value throws once the typed step is reached.
     */
    @Nullable private final Integer transcoderType;
    private final boolean ensureLibraryLoaded;

    public MultiImageTranscoderFactory(
            final int maxBitmapSize,
            final boolean useDownSamplingRatio,
            @Nullable final ImageTranscoderFactory primaryImageTranscoderFactory,
            @Nullable final Integer imageTranscoderType,
            final boolean ensureTranscoderLibraryLoaded) {
        this.maxBitmapSize = maxBitmapSize;
        this.useDownSampling = useDownSamplingRatio;
        this.primaryFactory = primaryImageTranscoderFactory;
        this.transcoderType = imageTranscoderType;
        this.ensureLibraryLoaded = ensureTranscoderLibraryLoaded;
    }

    /**
     * If a custom transcoder factory is configured use this as first try.
     */
    @Nullable
    private ImageTranscoder createPrimaryTranscoder(ImageFormat2 imageFormat, boolean isResizingEnabled) {
        // Without a custom factory this step yields null, so createImageTranscoder moves on to the
        // typed step.
        if (primaryFactory == null) {
            return null;
        }

        return primaryFactory.createImageTranscoder(imageFormat, isResizingEnabled);
    }

    @Nullable
    private ImageTranscoder createDefaultTranscoder(ImageFormat2 imageFormat, boolean isResizingEnabled) {
        // A factory is looked up from the three stored settings on each call instead of being kept
        // in a field.
        return TranscoderFactories.getTranscoderFactory(maxBitmapSize, useDownSampling, ensureLibraryLoaded).createImageTranscoder(imageFormat, isResizingEnabled);
    }

    /**
     * Picks a transcoder by the configured type: 0 for the default one, 1 for the built-in one.
     */
    @Nullable
    private ImageTranscoder createTypedTranscoder(ImageFormat2 imageFormat, boolean isResizingEnabled) {
        if (transcoderType == null) {
            return null;
        }

        // Unboxing happens only after the null check, because unboxing null would throw
        // NullPointerException.
        int typeValue = transcoderType;

        if (typeValue == 0) {
            return createDefaultTranscoder(imageFormat, isResizingEnabled);
        } else if (typeValue == 1) {
            return createNativeTranscoder(imageFormat, isResizingEnabled);
        }

        // Reached for any type other than 0 or 1, such as 2. The exception leaves
        // createImageTranscoder instead of falling through to the later steps.
        throw new IllegalArgumentException("Invalid ImageTranscoderType");
    }

    private ImageTranscoder createNativeTranscoder(ImageFormat2 imageFormat, boolean isResizingEnabled) {
        return new JpegTranscoder(maxBitmapSize).createImageTranscoder(imageFormat, isResizingEnabled);
    }

    @Override
    public ImageTranscoder createImageTranscoder(ImageFormat2 imageFormat, boolean isResizingEnabled) {
        ImageTranscoder transcoder = createPrimaryTranscoder(imageFormat, isResizingEnabled);

        if (transcoder == null) {
            transcoder = createTypedTranscoder(imageFormat, isResizingEnabled);
        }

        // Reached when both earlier steps gave null, for example with no custom factory and a null
        // type. The default transcoder is tried only if the device reports support.
        if (transcoder == null && DeviceInfo.supportsDefaultTranscoder()) {
            transcoder = createDefaultTranscoder(imageFormat, isResizingEnabled);
        }

        // If every earlier step returned null, the JPEG transcoder is the last resort.
        return transcoder != null
                ? transcoder
                : createNativeTranscoder(imageFormat, isResizingEnabled);
    }
}
