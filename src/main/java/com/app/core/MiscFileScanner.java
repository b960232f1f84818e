package com.app.core;

/** Made by JunkScanPresenter beside its other scanners; the hidden videos it would find are collected by the presenter itself. */
public class MiscFileScanner {
}
