package com.velreren.qyui.res
