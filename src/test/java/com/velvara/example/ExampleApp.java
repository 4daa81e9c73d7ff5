package com.velvara.example;

import com.talberel.soa.android.base.SoaApplication;

/**
 * The example app: SoaApplication loads its modules from META-INF/services.
 */
public class ExampleApp extends SoaApplication {
}
