package com.renbera.modules.chat

/**
 * The app's chat; the student screens are handed it, and chat itself is not part of this app.
 */
class ChatManager
