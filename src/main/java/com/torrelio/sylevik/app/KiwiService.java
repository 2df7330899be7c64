/*
 * Empty DetectService subclass that KiwiApplication registers as its emulator service, so all its
 * behaviour comes from DetectService.
 */
package com.torrelio.sylevik.app;

import com.bee.beeprobe.service.DetectService;

public class KiwiService extends DetectService {
}
