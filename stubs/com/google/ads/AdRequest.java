package com.google.ads;

// Stand-in for the ad service's ad request; it carries nothing.

public class AdRequest {
}
