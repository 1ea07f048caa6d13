-- The one row that login needs: demo_user with the password that UserLogin pre-fills (BCrypt, $2a$ form).
INSERT INTO user_t (username, password)
VALUES ('demo_user', '$2a$10$Lgy0QYTqSYv6uKjY3DsydOdXJUxE3/WGdKVXKbt69nEKONQWA1n7a');
