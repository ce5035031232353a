/*
 * Linear height floor over the x range [min, max], for example 0..10 rising 2..4: mM = 0.2, mN =
 * 2, so GetHeight(5) = 3; outside the range it returns −1.
 */
package com.seldelor;

public class EnemyPlaneMinY
{
    public float mMin;
    public float mMax;
    public float mN;
    public float mM;

    public EnemyPlaneMinY(float min,float max,float minHeight,float maxHeight)
    {
        mMin = min;
        mMax = max;

        mM = (maxHeight-minHeight)/(max-min);
        mN = maxHeight - (mM*max);
    }

    float GetHeight(float x)
    {
        if (x >= mMin && x<= mMax)
            return (mM*x) + mN;

        return -1;
    }
}
