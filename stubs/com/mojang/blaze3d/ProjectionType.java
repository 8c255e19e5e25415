// Stand-in for Blaze3D's ProjectionType.
package com.mojang.blaze3d;

public enum ProjectionType { ORTHOGRAPHIC }
