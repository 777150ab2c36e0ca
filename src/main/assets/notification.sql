CREATE TABLE IF NOT EXISTS notification (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, content TEXT, activity TEXT, notificationActionType INTEGER, isRead INTEGER DEFAULT 0);
