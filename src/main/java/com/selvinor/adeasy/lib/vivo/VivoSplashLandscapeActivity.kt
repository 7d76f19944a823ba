/*
 * Landscape form of VivoSplashActivity that show starts for landscape callers.
 */
package com.selvinor.adeasy.lib.vivo

class VivoSplashLandscapeActivity : VivoSplashActivity()
