package main

// Google's public test ad units; the ads stand-in never loads an ad here anyway.
object AdUnitIDes {
    val homeFragmentBanner = "ca-app-pub-3940256099942544/6300978111"
    val reloadFullAd = "ca-app-pub-3940256099942544/1033173712"
    val mainActivityFullAd = "ca-app-pub-3940256099942544/1033173712"
}
