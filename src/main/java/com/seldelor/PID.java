package com.seldelor;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.OrderedMap;

import java.io.StringWriter;

/**
 * PID controller. Runtime state is mIntegral, mPreviousError and mPrevious, and the gains are set
 * only by the constructor.
 */
public class PID 
{
	public double mKp;        			// Constant of proportionality for the proportional component
	public double mKi;        			// Constant of proportionality for the integral component
	public double mKd;        			// Constant of proportionality for the derivative component

	public double mIntegral = 0;  	// The accumulation of the integral component
	public double mPreviousError = 0; // Set only by Reset and Load; Update does not store the error
	public double mPrevious;     		//previous value

	public PID(double kp, double ki, double kd)
	{
		mKp = kp;
		mKi = ki;
		mKd = kd;
	}

	/**
	 * mPrevious is kept, so an Update with dt <= 0 after Reset still returns the last output.
	 */
	public void Reset()
	{
		mIntegral = 0.0D;
		mPreviousError = 0.0D;
	}

	/**
	 * Only the runtime state is stored, and as floats, so double precision is lost on a round
	 * trip. The gains are not saved.
	 */
	public String Save()
	{
		final OrderedMap<String, Comparable> tmp;
		tmp = new OrderedMap();
		tmp.put("mIntegral", (float)mIntegral);
		tmp.put("mPreviousError", (float)mPreviousError);
		tmp.put("mPrevious", (float)mPrevious);
		final StringWriter jsonText = new StringWriter();
		final Json json = new Json();
		json.toJson(tmp, jsonText);
		return jsonText.toString();
	}
	/**
	 * All three keys must be present. A missing key throws a NullPointerException from toString().
	 */
	public void Load(String read)
	{
		final Json json;
		final OrderedMap<String, Comparable> tmp;
		json = new Json();
		tmp = json.fromJson(OrderedMap.class, read);
		mIntegral = Float.valueOf(tmp.get("mIntegral").toString());
		mPreviousError = Float.valueOf(tmp.get("mPreviousError").toString());
		mPrevious = Float.valueOf(tmp.get("mPrevious").toString());
	}

	/**
	 * With dt <= 0 nothing changes and the last output is returned. Example: kp 1, ki 0.5, kd 0,
	 * integral 0, error 2, dt 0.1 gives integral 0.2 and output 2.1.
	 */
	public double Update(float dt, double setPoint, double feedBack)
	{
		double output;
		double error;
		output = mPrevious;
		error = setPoint - feedBack;
		if(dt>0)
		{
			// An error of exactly zero takes the weakened branch. With the values above but error
			// -2, the output is -2 + 0.05*0.5*(-0.2) = -2.005.
			if(error>0)
			{
				mIntegral = mIntegral + (error * dt);  // Calculate the integral
				final double derivative = (error - mPreviousError) / dt; // Calculate the derivative
				output = mKp * error + (mKi * mIntegral) + (mKd * derivative); // Return the output
				mPrevious = output;
			}
			else
			{
				mIntegral = mIntegral + (error * dt);  // Calculate the integral
				final double derivative = (error - mPreviousError) / dt; // Calculate the derivative
				// the integral term is weakened for negative errors
				output = mKp * error + (0.05 * mKi * mIntegral) + (mKd * derivative); // Return the output
				mPrevious = output;
			}
		}
		return output;
	}
}
