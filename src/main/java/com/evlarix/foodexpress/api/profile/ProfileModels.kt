package com.evlarix.foodexpress.api.profile

import p2.JsonKey

data class ProfileModels(
    @JsonKey("id")
    val userId: String = "",
    
    val phone: String = "",
    
    var nickname: String = "",
    
    var email: String = "",
    
    @JsonKey("birthday_at")
    var birthdayDate: Long? = null,
    
    var balance: Float = 0f,
    
    @JsonKey("invited_by")
    var invitedBy: String = "",
    
    @JsonKey("notify_props")
    var pushNotificationData: PushNotificationDataModel? = null,
    
    @JsonKey("blocked_at")
    var blockedAt: Float = 0f
)
