package com.velreren.mixui.transform.data.impl;

import com.velreren.mixui.transform.data.IDataTransform;

public class DefaultDataTransform implements IDataTransform {
}
