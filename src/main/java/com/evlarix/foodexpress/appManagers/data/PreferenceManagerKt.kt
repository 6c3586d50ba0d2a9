package com.evlarix.foodexpress.appManagers.data
